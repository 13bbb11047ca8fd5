/*
 * Draws a blurred shadow only outside a rounded rectangle. setShadowPosition stores the bounds,
 * builds the path with getCornerRadius() rather than the updatedRadius argument, and sets blur,
 * offset and color on bgPaint as a shadow layer. drawShadow then clips that path out and draws it,
 * so only the shadow beyond the shape shows.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Canvas
import android.graphics.Region
import android.os.Build

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow

internal class GBUIExternalShadowDrawHelper : GBUIAbsShadowDrawHelper() {

    override fun updatePaintShadow() {
        bgPaint.setShadowLayer(getShadowBlurRadius(), getShadowDx(), getShadowDy(), getShadowColor())
    }

    override fun setShadowPosition(startX: Int, endX: Int, startY: Int, endY: Int, updatedRadius: Float) {
        mStartX = startX
        mEndX = endX
        mStartY = startY
        mEndY = endY
        drawingPath = GBUIShadowShapeUtils.roundedRect2(
                mStartX.toFloat(),
                mStartY.toFloat(),
                mEndX.toFloat(),
                mEndY.toFloat(),
                getCornerRadius())
        updatePaintShadow()
    }

    override fun drawShadow(canvas: Canvas) {
        drawingPath?.let {
            canvas.save()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // clipOutPath exists from API 26; older versions get the same clip from
                // Region.Op.DIFFERENCE.
                canvas.clipOutPath(it)
            } else {
                canvas.clipPath(it, Region.Op.DIFFERENCE)
            }
            canvas.drawPath(it, bgPaint)
            canvas.restore()
        }
    }

    override fun getShadowPosition(): GBUIShadow.ShadowPosition {
        return GBUIShadow.ShadowPosition.EXTERNAL
    }
}
