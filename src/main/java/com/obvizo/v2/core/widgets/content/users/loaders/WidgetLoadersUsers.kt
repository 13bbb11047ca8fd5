package com.obvizo.v2.core.widgets.content.users.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loaders of the users widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderUserBannerClassicRounded(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderUsersListClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
