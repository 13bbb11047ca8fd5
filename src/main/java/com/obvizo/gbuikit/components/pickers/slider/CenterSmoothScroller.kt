package com.obvizo.gbuikit.components.pickers.slider

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Scrolls until the target row stands in the middle of the picker.
 */
class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
        (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
}
