package com.obvizo.v2.commerce.core.widgets.legal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetLoader

// The loader and cell of the shop's legal widget: GBCommerceWidgetsModule names them; the app lacks their cells, so the loader shows no item.

class WidgetLoaderCommerceLegal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class GBWidgetCommerceLegalIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {
    override fun getViewCell(context: Context, parent: ViewGroup?): View = View(context)
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters()
}
