/*
 * Binds a header widget item to a WGrenadineHeaderCell in a recycler list. getViewCell creates the
 * cell, initCell styles it once with the params from getUIParameters, and refreshCell binds the
 * item's data on every refresh. The params load their values from WidgetsSettings using the item's
 * parent section id and widget id. On refresh the item's display type and last-item flag pick its
 * shadow, shape and border, and the cell and widget colors set its background.
 */
package com.obvizo.v2.core.widgets.common.header.indicators

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowGridInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell.WGrenadineHeaderUIParams

class GBWidgetGrenadineHeaderIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): WGrenadineHeaderCell {
        return WGrenadineHeaderCell(context)
    }

    /**
     * Throws ClassCastException unless the params are WGrenadineHeaderUIParams. initUI styles the
     * cell before the global shadow is attached.
     */
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        val cell = gbRecyclerViewHolder.itemView as WGrenadineHeaderCell
        cell.initUI(uiParameters as WGrenadineHeaderUIParams)

        // The global virtual shadow uses the same shadow and background shape settings that the
        // header params carry.
        cell.globalVirtualShadow = GBVirtualShadow.newInstance(uiParameters.mShadow, uiParameters.mBackgroundShape, 0)
    }

    /**
     * sectionId is ignored. The params are keyed by the item's own parent section id and widget
     * id.
     */
    override fun getUIParameters(sectionId: String): WGrenadineHeaderUIParams {
        return WGrenadineHeaderUIParams(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    override fun getObjectData(): GBWidgetHeader {
        // Throws ClassCastException when the item is not a GBWidgetHeader.
        return widgetItem as GBWidgetHeader
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        val cell = (viewHolder as GBRecyclerViewHolder<WGrenadineHeaderCell>).view
        val headerData = objectData

        cell.setTitle(headerData.title)
        cell.moreButton.setOnClickListener(widgetItem.getClickListener())
        // The bottom margin is always 0, whatever the params hold.
        cell.setWidgetMargins(uiParameters.mMarginLeft, uiParameters.mMarginTop, uiParameters.mMarginRight, 0)

        (uiParameters as WGrenadineHeaderUIParams?)?.also { params ->

            val shadowListInfo: ShadowListAbstract<*>? = if (params.shadowOnWidget) {
                // Display type 115 gives list shadow info and 114 gives grid shadow info with two
                // extra true flags. Any other type gets null, so the widget has no shadow.
                when (widgetItem.widgetDisplayType) {
                    115 -> ShadowListInfo(widgetItem.widgetId,
                            true, widgetItem.isLastItem)
                    114 -> ShadowGridInfo(widgetItem.widgetId,
                            true, widgetItem.isLastItem, true, true)
                    else -> null
                }
            } else {
                null
            }
            // Assigned on every refresh, even when null, so a recycled cell does not keep the
            // shadow info of its previous item.
            cell.globalShadowListInfo = shadowListInfo


            // shapeOnWidget takes precedence over shapeOnHeader. With shapeOnWidget, only the last
            // item rounds its bottom corners; when isLastItem is false, both bottom flags are
            // false.
            val backgroundShapeInfo = if (params.shapeOnWidget){
                GBBackgroundShapeInfo(shapeOnBottomLeft = widgetItem.isLastItem, shapeOnBottomRight = widgetItem.isLastItem)
            }
            else if (params.shapeOnHeader) {
                GBBackgroundShapeInfo()
            } else {
                GBBackgroundShapeInfo.asNoShape
            }

            // Widget Background
            cell.manageWidgetShape(params.mBackgroundShape, backgroundShapeInfo)
            // Cell background
            cell.manageCellShape(params.mBackgroundShape, backgroundShapeInfo)

            // Border Shape
            val borderInfo = GBBorderInfo(drawLeft = params.hasHorizontalMargins(),
                    drawRight = params.hasHorizontalMargins(), drawBottom = widgetItem.isLastItem)
            // Side borders appear only when the params have horizontal margins. The bottom border
            // appears only on the last item.
            cell.manageWidgetBorder(params.widgetBorder, borderInfo)


            // The inner background is cleared and the whole cell takes the cell color, unless that
            // color is transparent. For example, with a transparent cell color and a white widget
            // color, the cell is white.
            cell.cellBackgroundView.setBgColor(Color.TRANSPARENT)
            cell.setBgColor(
                    if (params.mCellBackgroundColor != Color.TRANSPARENT) params.mCellBackgroundColor else params.mWidgetBackgroundColor)
        }
    }
}
