/*
 * Wraps one GBMaps place as a widget item, set through the Builder on the item it creates;
 * getPlace returns null until setPlace has been called.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A place shown by a map widget.
 */
public class GBWidgetMap extends GBWidgetItem {

    protected GBMaps mPlace;

    public GBMaps getPlace() { return mPlace; }

    public static class Builder extends GBWidgetItem.Builder<Builder> {
        public Builder(String widgetId, int displayType) {
            super(new GBWidgetMap(), widgetId, displayType);
        }

        public Builder setPlace(GBMaps place) {
            ((GBWidgetMap) mItem).mPlace = place;
            return this;
        }
    }
}
