package com.obvizo.gbuikit.styles

import android.graphics.Typeface
import java.util.Objects

open class GBUIFont(
    var typeface: Typeface? = null,
    var color: GBUIColor = GBUIColor(),
    var size: Float = 12f,

    /**
     * Line height of the text
     *
     * Default value is -1
     */
    val lineHeight: Float = -1f,
    val letterSpacing: Float = -1f
) {
    /**
     * The typeface reference is shared with the source font.
     */
    constructor(font: GBUIFont) : this(
        font.typeface, GBUIColor(font.color), font.size, font.lineHeight, font.letterSpacing
    )

    constructor(color: GBUIColor) : this(null, color, 12f)

    constructor(size: Float) : this(null, GBUIColor(), size)

    val selectedColor = 0

    /**
     * Returns the letter spacing in EM for a letter spacing value expressed in pixel,
     * by dividing it by the text size.
     *
     * Letter spacing = -1000 is a problem. It shouldn't be taken into account
     */
    val letterSpacingEm: Float get() {
        // This guard also avoids dividing by a zero or negative size.
        if (letterSpacing == -1000f || size <= 0)
            return -1000f

        // For example, a spacing of 6 px on a size of 12 gives 0.5 em.
        return letterSpacing / size
    }

    /**
     * lineHeight and letterSpacing are ignored, so fonts that differ only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIFont) return false

        return typeface == other.typeface
                && color == other.color
                && size == other.size
    }

    /**
     * This uses the same fields as equals, so equal fonts hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(typeface, color, size)
    }

    companion object
}
