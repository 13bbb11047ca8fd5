package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters

/**
 * A banner widget item (type 106): its items side by side in a horizontal list, with pager dots
 * and, when the widget asks for it, scrolling on by itself.
 */
class GBWidgetBannerGrenadineIndicator(item: GBWidgetItem) : GBWidgetGrenadineIndicator(item) {

    override fun getObjectData(): GBWidgetBannerItem = widgetItem as GBWidgetBannerItem

    override fun getUIParamsId(): String = widgetItem.widgetId

    override fun getViewCell(context: Context, parent: ViewGroup): WidgetBannerGrenadineCell {
        return WidgetBannerGrenadineCell(context)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WidgetBannerGrenadineCellUIParameters().generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        val cell = gbRecyclerViewHolder.view as WidgetBannerGrenadineCell
        val params = uiParameters as WidgetBannerGrenadineCellUIParameters
        cell.initUI(params)
        cell.mRecyclerView.setGBAdapter(WidgetBannerRecyclerViewAdapter(cell.context,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(), widgetItem.widgetId))
        cell.mRecyclerView.isNestedScrollingEnabled = false
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val cell = viewHolder.view as WidgetBannerGrenadineCell
        val params = uiParameters as WidgetBannerGrenadineCellUIParameters
        // The list is filled again only when the cell shows another widget; otherwise its cards
        // are bound again (a podcast card follows the player).
        (cell.mRecyclerView.adapter as WidgetBannerRecyclerViewAdapter).run {
            if (!currentWidgetId.equals(widgetItem.widgetId, ignoreCase = true)) {
                currentWidgetId = widgetItem.widgetId
                addListData(objectData.widgetItemsList, true)
                // The dots and the scrolling by itself, where the banner's loader allows them.
                if (objectData.displayPagerIndicator) cell.enablePagerIndicator(params) else cell.disablePagerIndicator()
                if (objectData.autoScrollAuthorized) cell.activateAutoScroll(params) else cell.disableAutoScroll()
            } else {
                notifyDataSetChanged()
            }
        }
    }
}
