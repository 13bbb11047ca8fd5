/*
 * Styles one cell of a widget laid out as a single vertical list, deriving its margins, padding,
 * shadow, rounded corners and borders from whether the item is first or last. initCell attaches a
 * virtual shadow once per cell. refreshCell calls the base refresh, then applies margins, padding,
 * shadow, shape and border in turn, recomputing each on every bind. Three open hooks let
 * subclasses skip cell spacing, padding or margins, and getWidgetMargin can itself be overridden.
 */
package com.obvizo.v2.core.widgets

import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

abstract class GBWidgetGrenadineIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        val cell = gbRecyclerViewHolder.view as WidgetGrenadineCommonCell<*>
        cell.globalVirtualShadow = GBVirtualShadow.newInstance(uiParameters.mShadow, uiParameters.mBackgroundShape, 0)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val cell = viewHolder.view as WidgetGrenadineCommonCell<*>
        val grenadineUiParams = uiParameters as GrenadineWidgetUIParams

        if (shouldManageWidgetMargin()) {
            val widgetMargin = getWidgetMargin(uiParams = grenadineUiParams)
            cell.setWidgetMargins(
                    left = widgetMargin.marginLeft,
                    top = widgetMargin.marginTop,
                    right = widgetMargin.marginRight,
                    bottom = widgetMargin.marginBottom
            )
        }

        if (shouldManageWidgetPadding()) {
            val widgetPadding = getWidgetPadding(uiParams = grenadineUiParams)
            cell.setWidgetPaddings(
                    left = widgetPadding.paddingLeft,
                    top = widgetPadding.paddingTop,
                    right = widgetPadding.paddingRight,
                    bottom = widgetPadding.paddingBottom
            )
        }

        // Set on both branches so a reused cell drops any shadow list info left over from a
        // previous item.
        val shadowListInfo = if (grenadineUiParams.shadowOnWidget) {
            with(widgetItem) {
                ShadowListInfo(
                        widgetId = this.widgetId,
                        isFirstItem = this.isFirstItem,
                        isLastItem = this.isLastItem
                )
            }
        } else {
            null
        }
        cell.globalShadowListInfo = shadowListInfo

        // The first item rounds its two top corners and the last item its two bottom corners. An
        // item that is both first and last gets all four, and a middle item gets none. Without
        // shapeOnWidget every corner stays square.
        val shapeInfo = if (grenadineUiParams.shapeOnWidget) {
            GBBackgroundShapeInfo(
                    widgetItem.isFirstItem,
                    widgetItem.isFirstItem,
                    widgetItem.isLastItem,
                    widgetItem.isLastItem
            )
        } else {
            GBBackgroundShapeInfo(
                    false,
                    false,
                    false,
                    false
            )
        }
        cell.manageWidgetShape(uiParameters.mBackgroundShape, shapeInfo)

        val widgetBorderStyle = grenadineUiParams.widgetBorder
        // Side borders depend only on whether horizontal margins exist, while the top border is
        // drawn only on the first item and the bottom border only on the last.
        val borderInfo = GBBorderInfo(
                uiParameters.hasHorizontalMargins(),
                widgetItem.isFirstItem,
                uiParameters.hasHorizontalMargins(),
                widgetItem.isLastItem
        )
        cell.manageWidgetBorder(widgetBorderStyle, borderInfo)
    }

    open fun shouldManageCellSpacing() = true

    open fun shouldManageWidgetPadding() = true

    open fun shouldManageWidgetMargin() = true

    /**
     * Vertical spacing between items goes entirely below each item: a middle item with cellSpacing
     * 12 gets top 0 and bottom 12, so consecutive items sit 12 apart. Where the item calls for
     * bottom padding, the configured widget padding replaces the spacing. Left and right always
     * come straight from the widget padding.
     */
    fun getWidgetPadding(uiParams: GrenadineWidgetUIParams): GBPadding {
        val verticalSpacing = if (shouldManageCellSpacing()) {
            uiParams.cellSpacing
        } else {
            0
        }

        val paddingTop = if (widgetItem.shouldApplyPaddingTop()) {
            uiParams.widgetPadding.paddingTop
        } else {
            0
        }

        val paddingBottom = if (widgetItem.shouldApplyPaddingBottom()) {
            uiParams.widgetPadding.paddingBottom
        } else {
            verticalSpacing
        }

        return GBPadding(
                paddingLeft = uiParams.widgetPadding.paddingLeft,
                paddingTop = paddingTop,
                paddingRight = uiParams.widgetPadding.paddingRight,
                paddingBottom = paddingBottom
        )
    }

    /**
     * Left and right margins always apply, while top and bottom margins fall back to 0 unless the
     * item's own checks ask for them.
     */
    open fun getWidgetMargin(uiParams: GrenadineWidgetUIParams): GBMargin {
        val marginTop = if (widgetItem.shouldApplyMarginTop()) {
            uiParams.mMarginTop
        } else {
            0
        }

        val marginBottom = if (widgetItem.shouldApplyMarginBottom()) {
            uiParams.mMarginBottom
        } else {
            0
        }

        return GBMargin(
                marginLeft = uiParams.mMarginLeft,
                marginTop = marginTop,
                marginRight = uiParams.mMarginRight,
                marginBottom = marginBottom
        )
    }

}
