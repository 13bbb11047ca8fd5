package com.obvizo.v2.commerce.core.widgets.navigation.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loader of the shop's collections slideshow widget: GBCommerceWidgetsModule names them; the app lacks their cells, so the loader shows no item.

class WidgetLoaderCommerceBannerNavigationBigSlideshow(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
