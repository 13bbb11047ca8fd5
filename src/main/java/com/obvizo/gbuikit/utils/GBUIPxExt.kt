package com.obvizo.gbuikit.utils

import android.util.TypedValue

import com.obvizo.gbuikit.GBUIKit

/** The function forms of the dp/sp conversions that the code calls */
fun getDpToPx(dp: Int): Int = dp.dpToPx

@JvmName("intGetDpToPx")
fun Int.getDpToPx(): Int = dpToPx

fun Float.getSpToPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, GBUIKit.appContext.resources.displayMetrics)
