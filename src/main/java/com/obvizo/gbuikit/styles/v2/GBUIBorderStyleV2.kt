/*
 * Describes a border as a mutable width and color, compared by value so that equal borders also
 * share a hash code.
 */
package com.obvizo.gbuikit.styles.v2

import com.obvizo.gbuikit.styles.GBUIColor

import java.util.Objects

open class GBUIBorderStyleV2(var size: Int, var color: GBUIColor) {

    constructor(_size: Int) : this(_size, GBUIColor())

    constructor(_color: GBUIColor) : this(1, _color)

    /**
     * With no arguments, the width falls back to 1 and the color to a default GBUIColor.
     */
    constructor() : this(1)

    /**
     * Copies the width and builds a new GBUIColor from the source's color rather than reusing that
     * object.
     */
    constructor(borderStyleV2: GBUIBorderStyleV2) : this(borderStyleV2.size, GBUIColor(borderStyleV2.color))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIBorderStyleV2) return false

        return size == other.size && color == other.color
    }

    override fun hashCode(): Int {

        return Objects.hash(size, color)
    }
}
