/*
 * Holds one catalog variant as a widget item. The nested builder creates the item, setVariant
 * fills it, and build returns that same instance, so each builder yields one item.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.data;

import com.obvizo.v2.core.data.commerce.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item that shows one catalog variant.
 */
public class GBWidgetVariant extends GBWidgetItem {

    protected GBVariant mVariant;

    public GBVariant getVariant() {
        return mVariant;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetVariant(), widgetId, displayType);
        }

        public Builder setVariant(GBVariant variant) {
            ((GBWidgetVariant) mItem).mVariant = variant;
            return this;
        }

        @Override
        public GBWidgetVariant build() {
            return (GBWidgetVariant) mItem;
        }
    }
}
