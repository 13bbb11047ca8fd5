/*
 * Wraps one GBEvent as a widget item; the Builder creates the item, passes it to the base builder
 * and sets the event on it, and getGbEvent returns null until setGBEvent is called.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * An event shown by an events widget.
 */
public class GBWidgetEvent extends GBWidgetItem {

    protected GBEvent mGBEvent;

    public GBEvent getGbEvent() { return mGBEvent; }

    public static class Builder extends GBWidgetItem.Builder<Builder> {
        public Builder(String widgetId, int displayType) {
            super(new GBWidgetEvent(), widgetId, displayType);
        }

        public Builder setGBEvent(GBEvent event) {
            ((GBWidgetEvent) mItem).mGBEvent = event;
            return this;
        }
    }
}
