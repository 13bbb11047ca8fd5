package com.obvizo.v2.core.widgets.content.separator.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loaders of the separator widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderSeparator(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
