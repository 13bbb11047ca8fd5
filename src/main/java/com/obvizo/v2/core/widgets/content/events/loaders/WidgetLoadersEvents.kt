/*
 * Declares nine events widget loaders, each a bodiless subclass of BaseWidgetLoaderEvent that
 * forwards the context, widget id and listener unchanged. BaseWidgetLoaderEvent only passes them
 * on to WidgetLoaderContent, so all loading behaviour is WidgetLoaderContent's. Unlike the
 * articles loaders, these go through the events base, so a member added there reaches all nine at
 * once.
 */
package com.obvizo.v2.core.widgets.content.events.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

// The loaders of the events widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderEventBannerMinimal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

/**
 * Behaviour for one layout alone belongs in an override in that class, not in the shared base.
 */
class WidgetLoaderEventBannerPolaroid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

class WidgetLoaderEventBannerVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

class WidgetLoaderEventHighlightGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

class WidgetLoaderEventHighlightUneGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

class WidgetLoaderEventListCard(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

class WidgetLoaderEventListClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

class WidgetLoaderEventListSplit(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)

class WidgetLoaderEventListUneClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener)
