package com.obvizo.gbuikit.components.textview.style

import android.graphics.Paint
import android.text.style.LineHeightSpan

import kotlin.math.roundToInt

/**
 * Scales the height of each line by a multiplier; a negative multiplier leaves lines as they are.
 */
class GBUILineHeightSpan(private var multiplier: Float) : LineHeightSpan {

    fun setMultiplier(m: Float) {
        multiplier = m
    }

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        if (multiplier < 0f) return
        val height = fm.descent - fm.ascent
        val extra = (height * multiplier).roundToInt() - height
        fm.descent += extra
        fm.bottom = fm.descent
    }
}
