/*
 * A plain View that paints an inner shadow over its whole area, clipped to a rounded rectangle
 * with the helper's corner radius. setShadow stores the shadow in the helper and turns drawing on
 * only for enabled INTERNAL shadows; onDraw moves the helper to the full view bounds on each draw.
 */
package com.obvizo.gbuikit.components.shadow.innershadow

import android.content.Context
import android.graphics.Canvas
import android.view.View

import com.obvizo.gbuikit.drawing.helpers.GBUIInternalShadowDrawHelper
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape

/**
 * Draws an internal shadow inside its bounds, clipped to the shape.
 */
class GBUIInnerShadow(context: Context) : View(context) {

    private val shadowHelper = GBUIInternalShadowDrawHelper()
    private var shadowEnabled = false

    fun setShadow(shadow: GBUIShadow?, shape: GBUIShape, borderSize: Int) {
        shadowEnabled = shadow != null && shadow.enabled && shadow.position == GBUIShadow.ShadowPosition.INTERNAL
        shadow?.let { shadowHelper.setShadow(it, shape, borderSize) }
        invalidate()
    }

    /** Takes no room of its own: it covers what its parent gives it */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize(0, spec) gives the spec size only for EXACTLY specs, such as a fixed size;
        // wrap_content measures 0.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!shadowEnabled || width == 0 || height == 0) return
        canvas.save()
        // The clip keeps the shadow inside the rounded corners of the shape.
        canvas.clipPath(
            com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
                .roundedRect2(0f, 0f, width.toFloat(), height.toFloat(), shadowHelper.getCornerRadius())
        )
        shadowHelper.setShadowPosition(0, width, 0, height, shadowHelper.getCornerRadius())
        shadowHelper.drawShadow(canvas)
        canvas.restore()
    }
}
