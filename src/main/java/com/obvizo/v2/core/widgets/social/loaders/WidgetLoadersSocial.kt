package com.obvizo.v2.core.widgets.social.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loaders of the social widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderSocial(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
