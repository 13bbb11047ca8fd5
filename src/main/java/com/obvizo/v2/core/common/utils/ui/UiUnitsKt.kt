@file:JvmName("UiUnitsKt")

package com.obvizo.v2.core.common.utils.ui

// The function forms of the px/dp properties of UiUtilsExt.kt, as callers use both.

@JvmName("pxOf")
fun getPx(dp: Int): Int = dp.px

@JvmName("pxOfInt")
fun Int.getPx(): Int = px

@JvmName("dpOf")
fun getDp(px: Int): Int = px.dp

@JvmName("dpOfFloat")
fun getDp(px: Float): Float = px.dp

@JvmName("dpOfInt")
fun Int.getDp(): Int = dp
