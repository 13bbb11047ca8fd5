/*
 * Binds a banner widget whose items appear as a vertical list nested inside a single cell.
 * initCell builds the cell and attaches a new vertical adapter tagged with the widget id.
 * refreshCell later reuses that adapter, reloading its items only when the bound widget id has
 * changed, and then sets the cell margins.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell

class GBWidgetBannerVerticalListIndicator(item: GBWidgetItem) : WidgetBaseIndicator(item) {
    /**
     * Created in initCell and dereferenced with !! in refreshCell, so initCell must run on this
     * indicator before any refresh.
     */
    private var adapter: WidgetBannerRecyclerViewAdapter? = null

    override val objectData: GBWidgetBannerItem
        get() = super.objectData as GBWidgetBannerItem

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        val uiParameters = uiParameters as WidgetBannerCell.WidgetBannerCellUIParameters
        val cell = gbRecyclerViewHolder.itemView as WidgetBannerCell
        cell.initUI(uiParameters)

        adapter = WidgetBannerRecyclerViewAdapter(
                cell.context,
                GBBaseAdapterConfigs.Builder()
                        .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                        .build(),
                widgetItem.widgetId
        )
        cell.mRecyclerView.setGBAdapter(this.adapter)
        // Turning off nested scrolling keeps the inner list from scrolling on its own inside the
        // enclosing scrolling list.
        cell.mRecyclerView.isNestedScrollingEnabled = false
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val uiParameters = uiParameters as WidgetCommonBaseUIParameters
        val cell = viewHolder.view as WidgetCommonCell

        this.adapter!!.run {
            // The id check ignores case, so an adapter already holding this widget ("Banner1"
            // versus "banner1") keeps its data instead of reloading it on every bind.
            if (!currentWidgetId.equals(other = widgetItem.widgetId, ignoreCase = true)) {
                setCurrentWidgetId(widgetItem.widgetId)
                addListData(objectData.widgetItemsList, true)
            }
        }
        manageMargins(cell, uiParameters, 0, 1, objectData.onlyVerticalMargin)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): WidgetBannerCell {
        return WidgetBannerCell(context)
    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        return WidgetBannerCell.WidgetBannerCellUIParameters().generateWidgetParameters(sectionId, widgetItem.widgetId)
    }
}
