/*
 * Declares eight photos widget loaders, each a bodiless subclass of WidgetLoaderContent whose
 * constructor forwards the context, widget id and listener unchanged. No photos base class sits
 * between them and WidgetLoaderContent, so shared changes go there and reach every other subclass
 * too.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

// The loaders of the photos widgets whose cells the app lacks: WidgetsFactory names them; they show no item.

class WidgetLoaderPhotosBannerClassic(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPhotosBannerMinimal(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPhotosBannerPolaroid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPhotosBannerVisual(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPhotosHighlightGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPhotosHighlightUneGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

/**
 * The edge-to-edge and grid list layouts share the banner loaders' inherited behaviour and differ
 * from them only by type.
 */
class WidgetLoaderPhotosListEdgeToEdge(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)

class WidgetLoaderPhotosListGrid(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener)
