/*
 * Builds the pressed and focused background for a button from its field style.
 * createPressedStateDrawable gets a color from createPressedStateColor. It passes that color and
 * the style's shape to generateStyleColorDrawable, which makes a rectangle with matching corners.
 * That one drawable is then registered for the pressed and focused states of a StateListDrawable.
 */
package com.obvizo.gbuikit.components.button.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

internal object GBUIButtonV2Utils {

    fun createPressedStateColor(fieldStyle: GBUIButtonFieldStyle): Int {
        // Stays 0 when the style has no background, so a button without a background gets a fully
        // transparent pressed color.
        var colorInt = 0
        if (fieldStyle.backgroundStyle != null) {
            // If the background of the button has a non transparent color, then return the same color, darken
            if (fieldStyle.backgroundStyle!!.color.toInt() != 0) {
                colorInt = GBUiUtils.getDarkenColor(fieldStyle.backgroundStyle!!.color.toInt())
            } else { // If it has a transparent background, then return a 0.2 opacity color, based on the
                // border color, if it exists, or else the text color;
                if (fieldStyle.titleFont != null) {
                    colorInt = fieldStyle.titleFont!!.color.toInt()
                }

                // Assigned after the title font color, so a non-zero border color takes priority
                // over the text color.
                if (fieldStyle.borderStyle != null && fieldStyle.borderStyle!!.color.toInt() != 0) {
                    colorInt = fieldStyle.borderStyle!!.color.toInt()
                }

                // The 0.2 opacity goes on whichever color was picked above, or on 0 if neither the
                // font nor the border supplied one.
                colorInt = GBUiUtils.addOpacityOnColor(GBUIColor(colorInt), 0.2f).toInt()
            }
        }
        return colorInt
    }

    fun createPressedStateDrawable(context: Context, fieldStyle: GBUIButtonFieldStyle): StateListDrawable {
        val pressedColor = createPressedStateColor(fieldStyle)
        val buttonDrawable = generateStyleColorDrawable(context, pressedColor, fieldStyle.shape)
        val stateListDrawable = StateListDrawable()
        // The 100 ms exit fade softens the change back when the button stops being pressed or
        // focused.
        stateListDrawable.setExitFadeDuration(100)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), buttonDrawable)
        // The same drawable instance serves both states.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), buttonDrawable)
        return stateListDrawable
    }

    private fun generateStyleColorDrawable(context: Context, color: Int, shape: GBUIShape): Drawable {
        var drawable: GradientDrawable
        // The named shape types use corner radii from dimension resources, truncated to Int, while
        // any other type converts customRadius from dp to pixels.
        when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> drawable = GBUiUtils.createRectangleBackground(color, 0)
            GBUIShape.ShapeType.ROUNDED -> drawable = GBUiUtils.createRectangleBackground(color, context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded).toInt())
            GBUIShape.ShapeType.ROUND -> drawable = GBUiUtils.createRectangleBackground(color, context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
            else -> drawable = GBUiUtils.createRectangleBackground(color, GBUiUtils.convertDpToPixel(shape.customRadius, context))
        }
        return drawable
    }
}
