/*
 * Supplies the about-text cell to the widget list. getViewCell creates a WAboutTextCell, and
 * getUIParameters builds its settings for the given section and this item's widgetId. initCell
 * runs the base setup and then passes those settings to the cell's initUI, so it needs the
 * parameters that getUIParameters produces.
 */
package com.obvizo.v2.core.widgets.about.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetGrenadineIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.about.views.WAboutTextCell

class GBWidgetAboutTextIndicator(gbItem: GBWidgetItem) :
    GBWidgetGrenadineIndicator(gbItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): WAboutTextCell {
        return WAboutTextCell(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        val cell = gbRecyclerViewHolder.view as WAboutTextCell
        // Both casts throw ClassCastException if the holder's view or the parameters are of
        // another type.
        cell.initUI(uiParameters as WAboutTextCell.WAboutTextCellUIParameters)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WAboutTextCell.WAboutTextCellUIParameters().generateWidgetParameters(sectionId, widgetItem.widgetId)
    }
}
