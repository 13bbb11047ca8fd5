/*
 * Declares twelve video widget loaders. Each is a class with no body that passes its context,
 * widget id and listener straight to the WidgetLoaderContent constructor. All their behaviour is
 * inherited, and only the type name tells one from another.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

// The loaders of the videos widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderVideoBannerClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

/**
 * None of these has its own loading. Giving one different behaviour means adding a body with
 * overrides; without one it acts exactly as WidgetLoaderContent does.
 */
class WidgetLoaderVideoBannerMinimal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoBannerPolaroid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoBannerVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoHighlightGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoHighlightUneGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

/**
 * The three constructor parameters go to the parent positionally, so they must keep the order
 * context, widget id, listener.
 */
class WidgetLoaderVideoImmersiveCardBanner(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoListCard(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoListClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoListSplit(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoListUneClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderVideoVisualCards(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)
