/*
 * Sets the offsets around each item in a RecyclerView grid from margin settings looked up by
 * widget id. Each item view must carry its GBWidgetItem under the gb_widget_item_id tag. Views
 * without that tag, or whose widget id has no entry in the map, get no offsets. Headers never get
 * margins. Other widgets get horizontal margins by span position and vertical margins from their
 * own top and bottom flags.
 */
package com.obvizo.v2.core.home.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.R
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.GBWidgetMarginsInfo
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader

class MarginsDecoration(private val widgetsMarginsInfoMap : Map<String, GBWidgetMarginsInfo>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect : Rect, view : View, parent : RecyclerView, state : RecyclerView.State) {
        // A null tag returns here and leaves outRect at zero; a tag of any other type fails the
        // cast.
        val widget = view.getTag(R.id.gb_widget_item_id) as GBWidgetItem? ?: return
        widgetsMarginsInfoMap[widget.widgetId]?.let { info ->
            if (info.shouldApplyHorizontalMargins && widget !is GBWidgetHeader) {
                (view.layoutParams as GridLayoutManager.LayoutParams).let { layoutParams ->
                    if (layoutParams.spanSize == 1) {
                        // Single-span items share the gutter between the two columns
                        if (layoutParams.spanIndex == 0) {
                            outRect.left = info.gbSettingsMargin.marginLeft
                            // Example with marginLeft 16 and marginRight 24: the left column gets
                            // left 16 and right 12 - 8 = 4, and the right column gets left -12 + 8
                            // = -4 and right 24.
                            outRect.right = info.gbSettingsMargin.marginRight / 2 -
                                    info.gbSettingsMargin.marginLeft / 2
                        } else {
                            outRect.left = -info.gbSettingsMargin.marginRight / 2 +
                                    info.gbSettingsMargin.marginLeft / 2
                            outRect.right = info.gbSettingsMargin.marginRight
                        }
                    } else {
                        // Items spanning more than one column get the full margin on both sides.
                        outRect.left = info.gbSettingsMargin.marginLeft
                        outRect.right = info.gbSettingsMargin.marginRight
                    }
                }
            }

            if (info.shouldApplyVerticalMargins && widget !is GBWidgetHeader) {
                // Each widget decides whether it takes top and bottom space, so adjacent widgets
                // can sit flush.
                if (widget.shouldApplyMarginTop()) {
                    outRect.top = info.gbSettingsMargin.marginTop
                }
                if (widget.shouldApplyMarginBottom()) {
                    outRect.bottom = info.gbSettingsMargin.marginBottom
                }
            }
        }
    }
}
