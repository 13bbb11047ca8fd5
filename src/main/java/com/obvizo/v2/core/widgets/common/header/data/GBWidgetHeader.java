/*
 * Holds a widget header's title and a margins flag, filled through a chained Builder that creates
 * the header, hands it to the base builder as mItem and writes each field on it directly.
 */
package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * The header of a widget: its title and "see all" button.
 */
public class GBWidgetHeader extends GBWidgetItem {

    /**
     * Starts empty, so getTitle returns a non-null string unless setTitle is given null.
     */
    protected String mTitle = "";
    protected boolean mOnlyVerticalMargins;

    public String getTitle() { return mTitle; }
    public boolean getOnlyVerticalMargins() { return mOnlyVerticalMargins; }

    public static class Builder extends GBWidgetItem.Builder<Builder> {
        public Builder(String widgetId, int displayType) {
            super(new GBWidgetHeader(), widgetId, displayType);
        }

        public Builder setTitle(String title) {
            ((GBWidgetHeader) mItem).mTitle = title;
            return this;
        }

        public Builder setOnlyVerticalMargins(boolean onlyVerticalMargins) {
            ((GBWidgetHeader) mItem).mOnlyVerticalMargins = onlyVerticalMargins;
            return this;
        }
    }
}
