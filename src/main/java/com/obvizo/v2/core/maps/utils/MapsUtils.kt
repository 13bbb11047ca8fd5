/*
 * Builds a square map-pin bitmap: the source image is center-cropped into a shaped clip, outlined
 * with a white stroke and given an external drop shadow drawn in a padded margin. The two getters
 * supply the default shadow and border paint that createCustomThumbPin takes as default arguments.
 * Drawing then runs in a fixed order: position the shadow path, paint the shadow outside it,
 * stroke the path, then clip to it and fill with the image or a light grey.
 */
package com.obvizo.v2.core.maps.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Region
import android.os.Build

import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsOffset
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

object MapsUtils {

    /**
     * Default shadow: external, black at 0.15 opacity, blur 4, shifted 2 px down, following a
     * custom shape of radius 67; the non-null assertion throws if newInstance returns null.
     */
    fun getThumbPinVirtualShadow() : GBVirtualShadow {
        val shadowSettings = GBSettingsShadow()
        shadowSettings.isEnabled = true
        shadowSettings.position = GBUIShadow.ShadowPosition.EXTERNAL
        shadowSettings.type = GBUIShadow.ShadowLevels.CUSTOM
        shadowSettings.blur = 4
        shadowSettings.color = Color.BLACK // Set a black color, we set opacity after
        shadowSettings.opacity = 0.15f
        val offset = GBSettingsOffset()
        offset.x = 0
        offset.y = 2
        shadowSettings.offset = offset
        val imageShape = GBSettingsShape()
        imageShape.type = GBUIShape.ShapeType.CUSTOM
        imageShape.radius = 67
        return GBVirtualShadow.newInstance(shadowSettings, imageShape, 9)!!
    }

    /**
     * Half of the 9 px stroke lies outside the shape path, so it falls in the safe area rather
     * than over the image.
     */
    fun getThumbPinBorderPaint(): Paint {
        val borderPaint = Paint()
        borderPaint.color = Color.WHITE
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 9f
        return borderPaint
    }

    /**
     * Creates a custom thumbnail pin
     *
     * @param src original bitmap.
     * @param size size of the final bitmap.
     */
    fun createCustomThumbPin(src: Bitmap?, size: Int, virtualShadow: GBVirtualShadow = getThumbPinVirtualShadow(), borderPaint: Paint = getThumbPinBorderPaint() ): Bitmap {

        // 20% bigger than the marker size to add area for the shadow
        val safeArea = (size * .20).toInt()

        // The scaled bitmap stays null without a source, which later selects the grey fill; the
        // output copies the source's config, or uses ARGB_8888 when there is none.
        var bitmap: Bitmap? = null
        val bitmapConfig: Bitmap.Config
        if (src != null) {
            bitmap = UiUtils.scaleBitmapCenterCrop(src, size, size)
            bitmapConfig = src.config
        }
        else {
            bitmapConfig = Bitmap.Config.ARGB_8888
        }

        // Example: size 100 gives safeArea 20, so the output is 120x120 and the pin spans 10 to
        // 110 on both axes.
        val output = Bitmap.createBitmap(size + safeArea, size + safeArea, bitmapConfig)
        val canvas = Canvas(output)
        canvas.save()
        // Places the shape in the centered square, from safeArea / 2 to safeArea / 2 + size on
        // both axes; shadowPath is read only after this call.
        virtualShadow.setShadowPosition((safeArea / 2) , (safeArea / 2) + size, (safeArea / 2), (safeArea / 2) + size)
        // Clipping out the path keeps the shadow only outside the shape, so the image area is not
        // darkened; clipOutPath is used from API 26, and older versions use clipPath with
        // DIFFERENCE.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(virtualShadow.shadowPath!!)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipPath(virtualShadow.shadowPath!!, Region.Op.DIFFERENCE)
        }
        virtualShadow.onDraw(canvas)
        // Restoring drops the clip-out before stroking, so the border is drawn on both sides of
        // the path.
        canvas.restore()
        canvas.drawPath(virtualShadow.shadowPath!!, borderPaint)

        // This clip is never restored, so the image or fill below is confined to the shape.
        canvas.clipPath(virtualShadow.shadowPath!!)
        if (bitmap != null) {
            val paint = Paint()
            paint.isAntiAlias = true
            // The half-safe-area offset puts the size x size crop exactly inside the shape bounds.
            canvas.drawBitmap(bitmap, safeArea / 2f, safeArea / 2f, paint)
        } else {
            val paint = Paint()
            // With no source image, the whole clipped shape is painted as a light grey
            // placeholder.
            paint.color = Color.parseColor("#F1F1F1")
            canvas.drawPaint(paint)
        }
        return output
    }
}
