/*
 * Models one navigation link as a GBWidgetItem that carries a GBLinkNavigationElement and a
 * uniqueness flag. Both are set through the nested Builder, which hands a new instance to the
 * parent builder and casts mItem back to this type in each setter.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * One link of a navigation widget.
 */
public class GBWidgetListNavigation extends GBWidgetItem {

    protected GBLinkNavigationElement mGBLinkNavigation;
    protected boolean mIsUnique;

    public GBLinkNavigationElement getGbLinkNavigation() { return mGBLinkNavigation; }
    public boolean isUnique() { return mIsUnique; }

    public static class Builder extends GBWidgetItem.Builder<Builder> {
        public Builder(String widgetId, int displayType) {
            // This new instance is what makes those casts succeed.
            super(new GBWidgetListNavigation(), widgetId, displayType);
        }

        public Builder setGBLinkNavigation(GBLinkNavigationElement element) {
            ((GBWidgetListNavigation) mItem).mGBLinkNavigation = element;
            return this;
        }

        public Builder setIsUnique(boolean isUnique) {
            ((GBWidgetListNavigation) mItem).mIsUnique = isUnique;
            return this;
        }
    }
}
