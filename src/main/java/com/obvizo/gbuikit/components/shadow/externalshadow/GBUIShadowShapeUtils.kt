package com.obvizo.gbuikit.components.shadow.externalshadow

import android.graphics.Path
import android.graphics.RectF

object GBUIShadowShapeUtils {

    /** A rectangle with rounded corners of radius rx (0 for a negative radius) */
    fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, rx: Float): Path {
        val radius = if (rx < 0) 0f else rx
        return Path().apply { addRoundRect(RectF(left, top, right, bottom), radius, radius, Path.Direction.CW) }
    }
}
