/*
 * Draws one shared background shape under a RecyclerView's list, with an optional shadow and
 * border, from the first item to the last. Items that implement ShadowDecorator are the ones whose
 * list info is read. onDraw reads them for bounds, paddings and a virtual shadow, and stores these
 * in a ListShadowDrawingInfo that is kept across frames. It then positions the shadow path, draws
 * the shadow outside that path, and fills the path with the background colour. A border is stroked
 * over the fill when one is given.
 */
package com.obvizo.v2.core.forms

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Region

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ListShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator

/**
 * A null borderColor means no border is stroked.
 */
class FormListBackgroundItemDecoration(private val backgroundColor: Int, private val borderColor: Int?) : RecyclerView.ItemDecoration() {

    private val bgPaint: Paint
    private val borderPaint: Paint
    private var borderSize: Int = 1.px
    private var shadowDrawingInfo: AbsShadowDrawingInfo? = null
    private var shouldDisableShadow = false

    init {
        bgPaint = Paint().apply {
            color = backgroundColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        borderPaint = Paint().apply {
            // With a null borderColor the paint keeps its default color and no border is
            // stroked.
            if(borderColor != null)
                color = borderColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = borderSize.toFloat()
        }

        // Below API 28 the shadow is skipped, but the fill and the border are still drawn.
        if(!Utils.hasPie_API28())
            shouldDisableShadow = true
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        var left = 0
        var top = 0
        var bottom = 0
        var hasTopPadding = false
        var hasBottomPadding = false

        parent.layoutManager?.apply {

            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is ShadowDecorator) {
                    val shadowDrawingListInfo = child.globalShadowListInfo


                    // Only the items flagged as first or last feed the drawing info, and every
                    // item between them is ignored.
                    if (shadowDrawingListInfo != null && (shadowDrawingListInfo.isFirst || shadowDrawingListInfo.isLast)) {

                        // The cached info is reused, so bounds found in earlier frames stay after
                        // the first or last item scrolls out of view.
                        val drawingInfo = shadowDrawingInfo ?: ListShadowDrawingInfo()

                        with(drawingInfo) {
                            // The virtual shadow is taken from the first child that offers one and
                            // is then kept for later frames.
                            if(this.virtualShadow == null) {
                                if(child.globalVirtualShadow != null)
                                    virtualShadow = child.globalVirtualShadow
                            }

                            paddings = shadowDrawingListInfo.paddings
                            if(shadowDrawingListInfo.isFirst) {
                                firstChildBounds = UiUtils.getViewBounds(child)
                                hasTopPadding = true
                            }
                            if(shadowDrawingListInfo.isLast) {
                                lastChildBounds = UiUtils.getViewBounds(child)
                                hasBottomPadding = true
                            }
                        }

                        shadowDrawingInfo = drawingInfo
                    }
                }
            }
        }
        shadowDrawingInfo?.apply {
            c.save()

            // The defaults stretch the shape beyond the visible area. For a parent 800 px high,
            // top starts at -800 and bottom at 1600, so an edge whose item is off screen stays out
            // of view.
            var right = parent.measuredWidth
            top = -parent.measuredHeight
            bottom = 2 * parent.measuredHeight

            // Cached first-item bounds always set the sides, but they move the top edge only when
            // the first item was seen in this pass.
            firstChildBounds?.let {
                left = it.left + paddings.paddingLeft
                right = it.right - paddings.paddingRight
                if(hasTopPadding)
                    top = it.top + paddings.paddingTop
            }
            // When both items are known, the last item's sides override those of the first.
            lastChildBounds?.let {
                left = it.left + paddings.paddingLeft
                right = it.right - paddings.paddingRight
                if(hasBottomPadding)
                    bottom = it.bottom - paddings.paddingBottom
            }

            val virtualShadow = virtualShadow
            virtualShadow?.setShadowPosition(
                left,
                right,
                top,
                bottom
            )

            // The shape's area is clipped out so that the shadow is only painted outside it. API
            // 26 and later use clipOutPath, and older versions use a DIFFERENCE clip.
            if (virtualShadow?.shadowPath != null)
                if (Utils.hasOreo_API26()) {
                    c.clipOutPath(virtualShadow.shadowPath!!)
                } else {
                    c.clipPath(virtualShadow.shadowPath!!, Region.Op.DIFFERENCE)
                }

            if (!shouldDisableShadow)
                virtualShadow?.onDraw(c)

            // Restoring drops the clip, so the fill and border below can cover the inside of the
            // shape.
            c.restore()

            virtualShadow?.shadowPath?.apply {
                c.drawPath(this, bgPaint)
                if(borderColor != null)
                    c.drawPath(this, borderPaint)
            }

        }
    }
}
