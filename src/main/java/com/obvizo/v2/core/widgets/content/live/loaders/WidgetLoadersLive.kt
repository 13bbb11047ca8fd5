package com.obvizo.v2.core.widgets.content.live.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loaders of the live widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderLiveBannerClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderLiveBannerMinimal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
