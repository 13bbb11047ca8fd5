/*
 * Declares one loader type per articles widget layout, each a bodiless subclass of
 * WidgetLoaderContent whose constructor forwards the context, widget id and listener unchanged.
 * All loading, item building and listener calls therefore come from WidgetLoaderContent, and the
 * classes differ only by name, so a caller that picks a loader by type can still tell the layouts
 * apart.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

// The loaders of the articles widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderArticleBannerClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

/**
 * To give one layout its own loading, add overrides in that class's body; editing
 * WidgetLoaderContent instead changes all twelve loaders here and any other subclass.
 */
class WidgetLoaderArticleBannerMinimal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleBannerPolaroid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleBannerVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleHighlightGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

/**
 * The Une variants (HighlightUneGrid here, ListUneClassic below) are separate types from
 * HighlightGrid and ListClassic, yet behave the same through the shared base.
 */
class WidgetLoaderArticleHighlightUneGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleImmersiveCardBanner(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleListCard(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleListClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleListSplit(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderArticleListUneClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

/**
 * A new layout follows the same pattern, taking the same three constructor arguments and passing
 * them on in the same order.
 */
class WidgetLoaderArticleVisualCards(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)
