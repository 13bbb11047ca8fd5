package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoaderContent;

/**
 * Base of the loaders of the widgets that show the events of a section.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

    public BaseWidgetLoaderEvent(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }
}
