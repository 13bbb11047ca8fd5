package com.obvizo.v2.core.widgets.search.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loaders of the search widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderSearchClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
