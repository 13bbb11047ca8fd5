package com.obvizo.v2.commerce.core.widgets.promo.loader

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loader of the shop's promo banner widget: GBCommerceWidgetsModule names them; the app lacks their cells, so the loader shows no item.

class WidgetLoaderPromo(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
