package com.obvizo.v2.core.events.list.decorations

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.data.SettingsConstants

/**
 *
 * This item decoration draws a sticky header and its animations,
 * and a shadow if requested and supported. To draw a shadow we pass through a
 * [GBVirtualShadow].
 */

class EventListCondensedItemDecoration(
        private val mBulletDisplayType: SettingsConstants.BulletDisplayType,
        private val mStickyHeaderCell: EventListCondensedHeaderCell,
        private val mGBVirtualShadow: GBVirtualShadow?) : RecyclerView.ItemDecoration() {

    /**
     * Both stay null when there is no shadow or it has no color, and then no shadow is drawn.
     */
    private var mShadowOriginalOpacity: Float? = null
    private var mShadowOriginalRGBColor: Int? = null

    init {
        // Initialize mShadowOriginalOpacity and mShadowOriginalRGBColor only once in the constructor
        // to recover the RGB and the alpha
        mGBVirtualShadow?.run {
            mGBVirtualShadow.shadowColor?.let {
                mShadowOriginalRGBColor = Color.rgb(Color.red(it), Color.green(it), Color.blue(it))
                // Base RGB and opacity are kept apart because drawStickyShadow rewrites
                // shadowColor on every frame, and reading it back would compound the fade.
                // Example: 0x80FF0000 gives RGB 0xFFFF0000 and opacity 128/255, about 0.5.
                mShadowOriginalOpacity = (Color.alpha(mGBVirtualShadow.shadowColor) / 255f)
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        // Get the first available cell
        val firstVisibleCondensedCell: RecyclerView.ViewHolder? = parent.children
                .map { parent.findContainingViewHolder(it) }
                .filter {
                    // Cells whose bottom is at or above the sticky header's top sit behind it and
                    // are skipped.
                    it != null && it.itemView is EventListCondensedCell
                            // Makes sure to get the first visible cell in the RecyclerView
                            // Otherwise, the first item will be its original position (y = 0) and it will not be filtered instantly
                            && it.itemView.bottom > mStickyHeaderCell.y
                }.firstOrNull()

        (firstVisibleCondensedCell as? GBRecyclerViewHolder<*>)?.run {
            // Retrieve the event data from the first available condensed cell
            (currentRecyclerViewIndicator.objectData as? GBEvent)?.let {
                // Get the date for the sticky header
                mStickyHeaderCell.mCellDate.text = EventUtils.getHeaderCondensedText(it, mBulletDisplayType)
            }
        }

        // Filter all available views to make sure to get all sections separator views
        val sectionSeparatorViews = parent.children
                .map { parent.findContainingItemView(it) }
                .filter {
                    // This keeps headers that have scrolled up to or past the sticky header. It
                    // ignores them at scroll offset 0, so a reset list keeps every header visible.
                    it is EventListCondensedHeaderCell
                            // Get all elements until they all reach this cell's y and avoid drawing in the first cell when the list is reset
                            && (it.y <= mStickyHeaderCell.y && parent.computeVerticalScrollOffset() != 0)
                }
        // Only the nearest of these headers is hidden on each frame. Headers further up keep the
        // alpha they already had.
        sectionSeparatorViews.lastOrNull()?.alpha = 0f

        // Reset alpha for all header views below the sticky header, or all of them when the list is at the top
        val allCondensedHeaderCellViews = parent.children
                .map { parent.findContainingItemView(it) }
                .filter {
                    // Headers below the sticky header become visible again, which undoes an
                    // earlier hide when scrolling back.
                    it is EventListCondensedHeaderCell
                            && (it.y > mStickyHeaderCell.y || parent.computeVerticalScrollOffset() == 0)
                }
        allCondensedHeaderCellViews.forEach {
            it?.alpha = 1f
        }

        // Get first condensed header cell view and its y to make animations in function of it
        val condensedHeaderYValue: Float = allCondensedHeaderCellViews.firstOrNull()?.y ?: Float.MAX_VALUE

        // Sticky header height
        val stickyHeaderHeight = mStickyHeaderCell.height

        // Animations logic computing
        val animationsAlpha = if (parent.computeVerticalScrollOffset() == 0) {
            // List at the top: sticky header hidden
            0f
        } else if (stickyHeaderHeight > 0 && condensedHeaderYValue >= mStickyHeaderCell.y) {
            /*
            Standard
             */

            // [0 - 1]
            val x = condensedHeaderYValue - mStickyHeaderCell.y
            // Alpha follows the gap to the next header. Example: height 100 and gap 40 give 0.4,
            // so the sticky header fades out as the next header pushes up. Height 0 skips this
            // branch, which avoids a division by zero.
            if (condensedHeaderYValue <= (stickyHeaderHeight + mStickyHeaderCell.y)) {
                x / stickyHeaderHeight
            } else {
                // Clamp result to 1 once the header is below the sticky header
                1f
            }
        } else {
            /*
            Edge case
             */

            1f
        }

        mStickyHeaderCell.alpha = animationsAlpha
        // The shadow takes the same alpha, so it fades together with the header.
        drawStickyShadow(c = canvas, alpha = animationsAlpha)
    }

    @SuppressLint("NewApi")
    private fun drawStickyShadow(c: Canvas, alpha: Float) {
        // Canvas.clipOutPath needs API 26, and the API 28 check covers it, hence the lint
        // suppression.
        if (mStickyHeaderCell.visibility == View.VISIBLE && Utils.hasPie_API28()) {
            // Draw a shadow on top of the sticky header if the current device's API 28 or plus and a shadow is set
            mGBVirtualShadow?.run {
                mShadowOriginalOpacity?.run {
                    // Early return and ignore shadow computing if the color isn't initialize
                    mShadowOriginalRGBColor ?: return

                    // Set the shadow color with the original opacity multiplied by the current animation's alpha
                    mGBVirtualShadow.shadowColor = GBUiUtils.addOpacityOnColor(GBUIColor(mShadowOriginalRGBColor!!),
                            alpha * mShadowOriginalOpacity!!).toInt()

                    // Recreate current path to clip out the view overlaps
                    val path = roundedRect2(mStickyHeaderCell.x,
                            mStickyHeaderCell.y + mStickyHeaderCell.paddingTop,
                            mStickyHeaderCell.x + mStickyHeaderCell.width,
                            mStickyHeaderCell.y + mStickyHeaderCell.height, mGBVirtualShadow.cornerRadius)

                    // Recompute the shadow position from the sticky header's current bounds
                    c.save()
                    // Clipping out the header keeps the shadow from painting over it. Save and
                    // restore confine the clip to this draw.
                    c.clipOutPath(path)

                    // The top bound skips paddingTop, matching the clip path.
                    mGBVirtualShadow.setShadowPosition(mStickyHeaderCell.x.toInt(), (mStickyHeaderCell.x + mStickyHeaderCell.width).toInt(),
                            mStickyHeaderCell.y.toInt() + mStickyHeaderCell.paddingTop, (mStickyHeaderCell.y + mStickyHeaderCell.height).toInt())
                    mGBVirtualShadow.onDraw(c)
                    c.restore()
                }
            }
        }
    }


    /**
     * Makes a round rectangle path, used to clip out the area of the sticky header.
     * A negative radius is treated as 0.
     */
    private fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, cornerRadius: Float): Path {
        val path = Path()
        val r = if (cornerRadius < 0) 0f else cornerRadius

        // upper left, upper right, lower right, lower left
        val radii = floatArrayOf(r, r, r, r, r, r, r, r)
        // The eight radii are an x,y pair per corner, all r, so every corner rounds equally.
        path.addRoundRect(RectF(left, top, right, bottom), radii, Path.Direction.CW)

        return path
    }
}
