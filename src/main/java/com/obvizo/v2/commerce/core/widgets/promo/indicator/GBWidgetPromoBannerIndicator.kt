package com.obvizo.v2.commerce.core.widgets.promo.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator

// The cell of the shop's promo banner widget: GBCommerceWidgetsModule names them; the app lacks their cells, so the loader shows no item.

class GBWidgetPromoBannerIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {
    override fun getViewCell(context: Context, parent: ViewGroup?): View = View(context)
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters()
}
