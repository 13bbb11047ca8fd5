/*
 * Declares nine podcast widget loaders. Each is a class with no body that passes its context,
 * widget id and listener unchanged to the WidgetLoaderContent constructor. All their behaviour
 * comes from that parent class, and only their type names tell them apart.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

// The loaders of the podcast widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderPodcastBannerMinimal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

/**
 * These classes add nothing of their own, so a change to how one of them loads must go into
 * WidgetLoaderContent, where it reaches all nine loaders here at once.
 */
class WidgetLoaderPodcastBannerPolaroid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPodcastBannerVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPodcastHighlightGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPodcastHighlightUneGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPodcastListCard(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPodcastListCardSplit(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPodcastListClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPodcastListUneClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)
