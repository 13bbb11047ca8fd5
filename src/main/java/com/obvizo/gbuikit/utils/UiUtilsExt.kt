/*
 * Adds dp-to-pixel and sp-to-pixel conversions, resolved through the kit's application context,
 * and applies a GBUIFont to a text paint, a check box or a radio button. Each font setter copies
 * the typeface and size, and sets letter spacing only when the font's value differs from -1000f.
 */
package com.obvizo.gbuikit.utils

import android.text.TextPaint
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.RadioButton

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.styles.GBUIFont

val Int.dpToPx: Int
    get() = GBUiUtils.convertDpToPixel(this, GBUIKit.appContext)

val Float.dpToPx: Int
    get() = GBUiUtils.convertDpToPixel(this, GBUIKit.appContext)

val Float.spToPx: Int
    get() = GBUiUtils.convertSpToPx(GBUIKit.appContext, this)

fun TextPaint.setFont(font: GBUIFont) {
    typeface = font.typeface
    color = font.color
            .toInt()

    // A paint has no size unit of its own, so the font size is read as sp and turned into whole
    // pixels.
    textSize = font
            .size
            .spToPx.toFloat()

    //Android doesn't provide a way to control font meta data like crosshair width, ex-height, etc.
    //It does, however, provide support for letterspacing which mimics kerning.
    if (font.letterSpacingEm != -1000f) {
        letterSpacing = font.letterSpacingEm
    }
}

fun CheckBox.setFont(font: GBUIFont) {
    typeface = font.typeface
    setTextColor(font.color.toInt())
    // Here the view converts from sp itself, so no rounding to whole pixels happens.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
    if (font.letterSpacingEm != -1000f) {
        letterSpacing = font.letterSpacingEm
    }
}

fun RadioButton.setFont(font: GBUIFont) {
    typeface = font.typeface
    // The plain textSize setter treats the value as sp, and this setter leaves the text color as
    // it is.
    textSize = font.size.toFloat()
    if (font.letterSpacingEm != -1000f) {
        letterSpacing = font.letterSpacingEm
    }
}
