package com.obvizo.v2.core.common.utils.ui

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A link span whose underline can be turned off.
 */
abstract class CustomClickableSpan(private val underline: Boolean) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underline
    }
}
