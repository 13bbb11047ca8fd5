/*
 * Clips a bitmap to rounded corners, with an optional outline, and turns a GBUI shape setting into
 * a corner radius in pixels. The two helpers are independent of each other.
 */
package com.obvizo.gbuikit.components.checkboxfield.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

object GBUICheckBoxFieldUtils {

    fun getRoundedCornerBitmap(
        bitmap: Bitmap,
        cornerRadius: Float,
        hasBorder: Boolean,
        borderSize: Int = 0,
        borderColor: Int = Color.WHITE
    ): Bitmap {
        // A new ARGB_8888 bitmap keeps an alpha channel, so the clipped corners can stay
        // transparent. The input bitmap is only read.
        val output = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        // Clearing to transparent leaves alpha only where the rounded shape is drawn next.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        // SRC_IN keeps source pixels only where the shape already has alpha, so the shape must be
        // drawn first.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        if(hasBorder){
            // DST_OVER paints the stroke beneath existing pixels, so it shows only in transparent
            // areas such as the cut corners.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
            paint.color = borderColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderSize.toFloat()
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        }
        return output
    }

    /**
     * retrieves the imposed value of the shape used by the GBUI
     * Return the value in pixel (DP)
     */
    fun getRadiusForShape(context: Context, shape: GBUIShape?): Float {
        // A null shape or an unmatched type gives 0f, which means square corners. Only CUSTOM
        // converts its own radius from dp.
        return when (shape?.shapeType) {
            GBUIShape.ShapeType.CUSTOM -> GBUiUtils.convertDpToPixel(shape.customRadius.toFloat(),context).toFloat()
            GBUIShape.ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_checkbox_border_corner_radius_round)
            GBUIShape.ShapeType.ROUNDED -> context.resources.getDimension(R.dimen.gb_checkbox_border_corner_radius_rounded)
            else -> 0f
        }
    }
}
