/*
 * Plain look for checkbox fields, producing the two button images that the base style puts into a
 * state list. The checked image is a size × size square filled with the selected color, with the
 * marker drawn over it untinted. It is rounded through the shared utility without a border and
 * wrapped in an ordinary BitmapDrawable. The unchecked image is a rounded square filled solid with
 * the unselected color and has no stroke. Both images take their corner radius from the style's
 * shape.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

internal class GBUICheckBoxFieldPlainStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle) :
    GBUICheckBoxFieldStyle(view, style) {

    override fun createFieldCheckboxOnStateDrawable(c: Context, onColor: Int, size: Int): Drawable {

        val drawable =
            ContextCompat.getDrawable(c, R.drawable.checkbox_marker) as BitmapDrawable

        // create a marker image of the good size
        val bitmapMarker = Bitmap.createScaledBitmap(drawable.bitmap, size, size, true)

        bitmapMarker.density = 0

        // create a bitmap with the good size
        val bitmap = Bitmap.createBitmap(
            bitmapMarker.width,
            bitmapMarker.height,
            bitmapMarker.config ?: Bitmap.Config.ARGB_8888
        )

        // create a canvas who manages a croped image with the marker image
        val canvas = Canvas(bitmap)
        // The square is filled with onColor so that the marker's transparent areas show the
        // selected color.
        canvas.drawColor(onColor)
        // A plain paint with no color filter leaves the marker in its own colors, unlike the
        // outlined style.
        val paint = Paint()

        canvas.drawBitmap(bitmapMarker, Matrix(), paint)


        // todo : better corner bitmap which managed rounded corner and alpha colored bitmap with a stroke color
        val bitmapFinal = GBUICheckBoxFieldUtils.getRoundedCornerBitmap(
            bitmap,
            GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape),
            false
        )

        // A plain BitmapDrawable adds no second corner clip, so the rounding comes only from the
        // utility.
        val drawabableFinal = BitmapDrawable(c.resources, bitmapFinal)

        return drawabableFinal
    }

    override fun createFieldCheckboxOffStateDrawable(c: Context, offColor: Int, size: Int): GradientDrawable {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.shape = GradientDrawable.RECTANGLE
        shapeDrawable.cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        // A solid fill and no stroke set the plain off state apart from the outlined one.
        shapeDrawable.setColor(offColor)
        shapeDrawable.setSize(size, size)
        return shapeDrawable
    }

    override fun getDefaultUnselectedColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.checkbox_unselected_color_plain)


}
