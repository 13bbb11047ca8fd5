/*
 * Declares ten navigation widget loaders that extend WidgetLoader directly and override only
 * buildGBWidgetItems, whose expression body calls notifyDataRefreshed at once. The build step
 * creates no GBWidgetItem here and reports the refresh straight away. A loader that should produce
 * items, such as GBWidgetListNavigation links, needs its own build logic in place of that call.
 */
package com.obvizo.v2.core.widgets.navigation.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader

// The loaders of the navigation widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderBannerNavigationBigCarousel(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    /**
     * No work comes before the call, so the refresh is signalled in the same call that asked for
     * items, without waiting on any data.
     */
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderBannerNavigationBigSlideshow(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderBannerNavigationSmallCarousel(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderBannerNavigationSmallSlideshow(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderListNavigationGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderListNavigationGridIcon(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderListNavigationShortcuts(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderListNavigationVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

class WidgetLoaderListNavigationVisualIcon(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}

/**
 * Despite the name, this loader fetches nothing: its build step is the same direct refresh call as
 * the others.
 */
class WidgetLoaderRemoteNavigationGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoader(context, widgetId, listener) {
    override fun buildGBWidgetItems() = notifyDataRefreshed()
}
