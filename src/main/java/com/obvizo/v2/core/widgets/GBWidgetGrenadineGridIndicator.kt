/*
 * Styles one cell of a grid-laid-out widget, deriving its padding, shadow, rounded corners and
 * borders from where the widget item sits in the grid. initCell attaches a virtual shadow once per
 * cell. refreshCell runs the base refresh first and then recomputes every position-dependent
 * setting on each bind from the item's row and column flags and the Grenadine UI parameters.
 * Subclasses can switch off cell spacing or the padding step through the two open hooks.
 */
package com.obvizo.v2.core.widgets

import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowGridInfo
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

abstract class GBWidgetGrenadineGridIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        val cell = gbRecyclerViewHolder.view as WidgetGrenadineCommonCell<*>
        cell.globalVirtualShadow = GBVirtualShadow.newInstance(uiParameters.mShadow, uiParameters.mBackgroundShape, 0)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val cell = viewHolder.view as WidgetGrenadineCommonCell<*>
        val grenadineUiParams = uiParameters as GrenadineWidgetUIParams

        val widgetPadding = getWidgetPadding(uiParams = grenadineUiParams)

        if (shouldManageWidgetPadding()) {
            cell.setWidgetPaddings(
                    left = widgetPadding.paddingLeft,
                    top = widgetPadding.paddingTop,
                    right = widgetPadding.paddingRight,
                    bottom = widgetPadding.paddingBottom
            )
        }

        // Assigned on both branches so a reused cell never keeps shadow grid info from an item
        // bound to it earlier.
        val shadowListInfo = if (grenadineUiParams.shadowOnWidget) {
            with(widgetItem) {
                ShadowGridInfo(
                        widgetId = this.widgetId,
                        isFirstRow = this.isFirstItem,
                        isLastRow = this.isLastItem,
                        isFirstColumn = this.isFirstColumn,
                        isLastColumn = this.isLastColumn
                )
            }
        } else {
            null
        }
        cell.globalShadowListInfo = shadowListInfo

        val hasRoundBackground = grenadineUiParams.shapeOnWidget
        // A corner is rounded only when both of its edges qualify: top-left needs both the top and
        // the left corner checks to pass, so a cell in the middle of the grid gets no rounded
        // corners.
        val shapeInfo = if (hasRoundBackground) {
            val topLeft = widgetItem.shouldApplyTopCorners() && widgetItem.shouldApplyLeftCorners()
            val topRight = widgetItem.shouldApplyTopCorners() && widgetItem.shouldApplyRightCorners()
            val bottomLeft = widgetItem.shouldApplyBottomCorners() && widgetItem.shouldApplyLeftCorners()
            val bottomRight = widgetItem.shouldApplyBottomCorners() && widgetItem.shouldApplyRightCorners()
            GBBackgroundShapeInfo(topLeft, topRight, bottomLeft, bottomRight)
        } else {
            GBBackgroundShapeInfo.asNoShape
        }
        cell.manageWidgetShape(uiParameters.mBackgroundShape, shapeInfo)

        val widgetBorderStyle = grenadineUiParams.widgetBorder
        // Left and right borders appear only on the outer columns and only when horizontal margins
        // exist, while top and bottom borders follow the item's own checks.
        val borderInfo = GBBorderInfo(
                widgetItem.isFirstColumn && uiParameters.hasHorizontalMargins(),
                widgetItem.showBorderTop(),
                widgetItem.isLastColumn && uiParameters.hasHorizontalMargins(),
                widgetItem.showBorderBottom()
        )
        cell.manageWidgetBorder(widgetBorderStyle, borderInfo)
    }

    open fun shouldManageCellSpacing() = true

    open fun shouldManageWidgetPadding() = true

    /**
     * Outer columns take the configured widget padding on their outside edge, while inner edges
     * get half the cell spacing, so two neighbours together form one full gap. With cellSpacing 16
     * a middle column gets 8 left and 8 right. Integer division drops the remainder, so a spacing
     * of 15 leaves 7 on each side. Top and bottom padding are either the configured value or 0.
     */
    fun getWidgetPadding(uiParams: GrenadineWidgetUIParams): GBPadding {
        val horizontalSpacing = if (shouldManageCellSpacing()) uiParams.cellSpacing else 0

        val paddingLeft = if (widgetItem.isFirstColumn) {
            uiParams.widgetPadding.paddingLeft
        } else {
            horizontalSpacing / 2
        }

        val paddingTop = if (widgetItem.shouldApplyPaddingTop()) {
            uiParams.widgetPadding.paddingTop
        } else {
            0
        }

        val paddingRight = if (widgetItem.isLastColumn) {
            uiParams.widgetPadding.paddingRight
        } else {
            horizontalSpacing / 2
        }

        val paddingBottom = if (widgetItem.shouldApplyPaddingBottom()) {
            uiParams.widgetPadding.paddingBottom
        } else {
            0
        }

        return GBPadding(
                paddingLeft = paddingLeft,
                paddingTop = paddingTop,
                paddingRight = paddingRight,
                paddingBottom = paddingBottom
        )
    }

}
