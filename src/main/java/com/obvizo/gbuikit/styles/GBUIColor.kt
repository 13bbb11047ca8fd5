/*
 * Wraps an ARGB int. Two colours are equal when their ints match, and isTransparent is true for
 * any colour whose alpha is 0.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color

/**
 * An ARGB colour. The default is opaque black.
 */
class GBUIColor(private val color: Int = Color.BLACK) {

    constructor(color: GBUIColor) : this(color.color)

    fun toInt(): Int = color

    val isTransparent: Boolean
        get() = Color.alpha(color) == 0

    override fun equals(other: Any?): Boolean = other is GBUIColor && other.color == color

    override fun hashCode(): Int = color
}
