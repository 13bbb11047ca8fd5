/*
 * Draws the image clipped to a rounded rectangle whose corner radius is a fraction of the width;
 * the setter and size changes only mark the path stale, and onDraw rebuilds it before clipping.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

class RoundedImageViewV2 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : GBImageView(context, attrs, defStyle) {

    private val mPath = Path()

    private var mRadius: Float = 0f

    private var needsPathUpdate = true

    fun setImageRadius(radius: Float) {
        // Clamped to 0..1, so 1.5 becomes 1; at 1 each corner radius is half the width, a circle
        // on a square view.
        mRadius = when {
            radius < 0 -> 0f
            radius > 1  -> 1f
            else        -> radius
        }
        needsPathUpdate = true
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        needsPathUpdate = true
    }

    private fun updatePath() {
        if (!needsPathUpdate) return

        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // Radius 0.2 on a 300 px wide view gives 30 px corners.
        val radiusInPixels = (mRadius * width) / 2

        mPath.reset()
        mPath.addRoundRect(bounds, radiusInPixels, radiusInPixels, Path.Direction.CW)

        needsPathUpdate = false
    }

    override fun onDraw(canvas: Canvas) {
        // With no drawable or size there is nothing to clip, so it draws unclipped.
        if (drawable == null || width == 0 || height == 0) {
            super.onDraw(canvas)
            return
        }

        updatePath()

        canvas.save()
        canvas.clipPath(mPath)

        super.onDraw(canvas)

        canvas.restore()
    }
}
