package com.obvizo.gbuikit.drawing.helpers

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow

internal class GBUIInternalShadowDrawHelper : GBUIAbsShadowDrawHelper() {

    // Divides the blur radius to get the padding around the shape
    private val blurDivisor = 1.3f

    override fun setShadowPosition(startX: Int, endX: Int, startY: Int, endY: Int, updatedRadius: Float) {
        // We always start from the view bounds and recompute our drawing path with
        // corrected radius
        val padding = getShadowBlurRadius() / blurDivisor
        // The path is pushed outward by blur / 1.3, so a blur of 13 adds 10 px per side. It is
        // then shifted by the shadow offset.
        val shadowPath = GBUIShadowShapeUtils.roundedRect2(startX - padding, startY - padding, endX + padding, endY + padding, updatedRadius)
        shadowPath.offset(getShadowDx(), getShadowDy())
        drawingPath = shadowPath
    }

    override fun updatePaintShadow() {
        bgPaint.color = getShadowColor()
        // A stroke as wide as the blur radius, drawn around the enlarged path. The blur carries it
        // inward past the shape edge.
        bgPaint.strokeWidth = getShadowBlurRadius()
        bgPaint.style = Paint.Style.STROKE
        // BlurMaskFilter needs a positive radius, so no filter is set for a zero blur. A filter
        // from an earlier call is cleared.
        if (getShadowBlurRadius() > 0) {
            bgPaint.maskFilter = BlurMaskFilter(getShadowBlurRadius(), BlurMaskFilter.Blur.NORMAL)
        } else {
            bgPaint.maskFilter = null
        }
    }

    override fun getShadowPosition(): GBUIShadow.ShadowPosition {
        return GBUIShadow.ShadowPosition.INTERNAL
    }

    override fun drawShadow(canvas: Canvas) {
        drawingPath?.let {
            canvas.drawPath(it, bgPaint)
        }

    }
}
