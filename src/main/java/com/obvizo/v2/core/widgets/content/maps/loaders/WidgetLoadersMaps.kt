/*
 * Declares ten maps widget loaders, each a bodiless subclass of WidgetLoaderMapBase that forwards
 * the context, widget id and listener unchanged. WidgetLoaderMapBase only passes them on to
 * WidgetLoaderContent, so every layout here loads the same way. A member added to the maps base
 * reaches all ten, while a change to one layout belongs in its own class body.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

// The loaders of the maps widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderMapBannerMinimal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

/**
 * Each layout is its own type only so that it can be told apart by class.
 */
class WidgetLoaderMapBannerPolaroid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

class WidgetLoaderMapBannerVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

class WidgetLoaderMapHighlightGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

class WidgetLoaderMapHighlightUneGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

class WidgetLoaderMapListCard(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

class WidgetLoaderMapListClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

class WidgetLoaderMapListSplit(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

class WidgetLoaderMapListVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)

/**
 * Takes the same three constructor arguments as the list and banner loaders and adds no member, so
 * it loads exactly as they do.
 */
class WidgetLoaderMapView(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener)
