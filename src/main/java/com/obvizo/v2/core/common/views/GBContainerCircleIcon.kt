/*
 * Clips its children to the largest circle centered in the view, drawing each child through that
 * clip.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout

class GBContainerCircleIcon : GBFrameLayout {
    private var clipPath: Path = Path()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        // The path is rebuilt on every size change. For a 100 by 60 view, the circle is centered
        // at (50, 30) with radius 30, so the left and right edges are cut off.
        clipPath.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        // The clip is applied per child just before it draws, so the view's own background, drawn
        // earlier, is not clipped.
        canvas.clipPath(clipPath)
        return super.drawChild(canvas, child, drawingTime)
    }
}
