package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/**
 * One dot of PagerBaseIndicatorDots: the dot drawable at its full size, scaled and faded by its
 * selection.
 */
class PagerDotView(context: Context) : View(context) {

    fun setupDot(drawable: Drawable?, size: Int) {
        background = drawable
        minimumWidth = size
        minimumHeight = size
    }

    fun setSelectionPercentage(scale: Float, alpha: Float) {
        scaleX = scale
        scaleY = scale
        this.alpha = alpha
    }
}
