package com.obvizo.v2.core.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item that shows other widget items side by side in one banner.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    protected List<GBWidgetItem> mWidgetItemsList = new ArrayList<>();
    protected boolean mOnlyVerticalMargin;

    public List<GBWidgetItem> getWidgetItemsList() { return mWidgetItemsList; }
    public boolean getOnlyVerticalMargin() { return mOnlyVerticalMargin; }

    public static class Builder extends GBWidgetItem.Builder<Builder> {
        public Builder(String widgetId, int displayType) {
            super(new GBWidgetBannerItem(), widgetId, displayType);
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> items) {
            ((GBWidgetBannerItem) mItem).mWidgetItemsList = items;
            return this;
        }

        public Builder setOnlyVerticalMargin(boolean onlyVerticalMargin) {
            ((GBWidgetBannerItem) mItem).mOnlyVerticalMargin = onlyVerticalMargin;
            return this;
        }
    }
}
