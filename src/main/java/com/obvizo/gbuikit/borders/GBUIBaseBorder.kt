/*
 * A GradientDrawable whose corner radius is fixed at construction and whose setStroke also records
 * the width and color it receives before applying them.
 */
package com.obvizo.gbuikit.borders

import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.styles.GBUIColor

/** Base class defining a base border */
abstract class GBUIBaseBorder(borderRadius: Float) : GradientDrawable() {
    protected var strokeWidth: Int = 1
        private set

    private var color: GBUIColor = GBUIColor()

    init {
        this.cornerRadius = borderRadius
    }

    override fun setStroke(width: Int, color: Int) {
        strokeWidth = width
        this.color = GBUIColor(color)
        super.setStroke(width, color)
    }
}
