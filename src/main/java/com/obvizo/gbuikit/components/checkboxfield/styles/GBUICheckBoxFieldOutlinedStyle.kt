/*
 * Outlined look for checkbox fields, producing the two button images that the base style puts into
 * a state list. The checked image is the marker bitmap scaled to size × size and tinted with the
 * selected color on a transparent background. Its corners are rounded by the shape radius and it
 * is given a border of the selected color. The unchecked image is an empty rounded square stroked
 * in the unselected color. Both images use the corner radius that getRadiusForShape derives from
 * the style's shape, so the two states line up.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

internal class GBUICheckBoxFieldOutlinedStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle) :
    GBUICheckBoxFieldStyle(view, style) {
    override fun createFieldCheckboxOnStateDrawable(c: Context, onColor: Int, size: Int): Drawable {
        val drawable =
            ContextCompat.getDrawable(c, R.drawable.checkbox_marker) as BitmapDrawable

        // create a marker image of the good size
        val bitmapMarker = Bitmap.createScaledBitmap(drawable.bitmap, size, size, true)

        // change his color
        val markerColorFilter = LightingColorFilter(onColor, 1)
        // A density of 0 marks the bitmap as having no density, so it is drawn at its pixel size
        // without density scaling.
        bitmapMarker.density = 0

        // create a bitmap with the good size
        val bitmap = Bitmap.createBitmap(
            bitmapMarker.width,
            bitmapMarker.height,
            bitmapMarker.config ?: Bitmap.Config.ARGB_8888
        )

        // create a canvas who manages a croped image with the marker image
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        val paint = Paint()
        paint.setColorFilter(markerColorFilter)
        // An identity matrix draws the marker at the origin, unscaled, through the tinting paint.
        canvas.drawBitmap(bitmapMarker, Matrix(), paint)

        // round the corners and draw a border in the selected color
        val bitmapFinal = GBUICheckBoxFieldUtils.getRoundedCornerBitmap(
            bitmap,
            GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape),
            true,
            c.resources.getDimensionPixelSize(
                R.dimen.gb_ui_checkbox_border_size_on
            ),
            onColor
        )
        // The wrapping drawable clips the corners again with the same radius when it draws.
        val roundBitmapDrawable: RoundedBitmapDrawable =
            RoundedBitmapDrawableFactory.create(c.resources, bitmapFinal)

        roundBitmapDrawable.cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        return roundBitmapDrawable
    }

    override fun createFieldCheckboxOffStateDrawable(c: Context, offColor: Int, size: Int): GradientDrawable {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.shape = GradientDrawable.RECTANGLE
        shapeDrawable.cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        // The stroke uses its own off-state border width dimension, which can differ from the
        // on-state border.
        shapeDrawable.setStroke(
            c.resources.getDimensionPixelSize(
                R.dimen.gb_ui_checkbox_border_size_off
            ), offColor
        )
        shapeDrawable.setColor(Color.TRANSPARENT)
        shapeDrawable.setSize(size, size)
        return shapeDrawable
    }

    /**
     * The outlined style keeps its own default unselected color, which is used when the style sets
     * no color.
     */
    override fun getDefaultUnselectedColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.checkbox_unselected_color_outlined)


}
