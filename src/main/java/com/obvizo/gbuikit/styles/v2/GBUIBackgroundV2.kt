package com.obvizo.gbuikit.styles.v2

import android.graphics.Color
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIImage

import java.util.Objects

data class GBUIBackgroundV2(
        /**
         * can be set as any color in the UI
         */
        val color: GBUIColor = GBUIColor(Color.WHITE),
        /**
         * can be set as any alpha in the UI
         */
        val opacity: Float = 1f,
        /**
         * precedes image.
         * Overrides opacity.
         */
        var gradient: GBUIGradient? = null,
        /**
         * precedes backgroundColor.
         * Overrides opacity.
         */
        val image: GBUIImage? = null
) {

    /**
     * Written by hand over the same four fields. Gradient is a var, so equality and hash can
     * change if it is reassigned after the object is stored in a set or map.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIBackgroundV2) return false

        return color == other.color && opacity == other.opacity && gradient == other.gradient && image == other.image
    }

    override fun hashCode(): Int {
        // Must hash exactly the fields equals compares.
        return Objects.hash(color, opacity, gradient, image)
    }
}
