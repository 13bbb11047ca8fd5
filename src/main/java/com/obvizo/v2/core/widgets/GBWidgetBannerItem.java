package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item that shows other widget items side by side in one banner.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    protected List<GBWidgetItem> mWidgetItemsList = new ArrayList<>();
    protected boolean mOnlyVerticalMargin;
    protected boolean mDisplayPagerIndicator;
    protected GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect;
    protected boolean mEnablePagerImmersiveFeedback;
    protected int mWidgetHeight;
    protected boolean mAutoScrollAuthorized;

    public List<GBWidgetItem> getWidgetItemsList() { return mWidgetItemsList; }
    public boolean getOnlyVerticalMargin() { return mOnlyVerticalMargin; }
    public boolean getDisplayPagerIndicator() { return mDisplayPagerIndicator; }
    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() { return mSwipeHorizontalEffect; }
    public boolean getEnablePagerImmersiveFeedback() { return mEnablePagerImmersiveFeedback; }
    public int getWidgetHeight() { return mWidgetHeight; }
    public boolean getAutoScrollAuthorized() { return mAutoScrollAuthorized; }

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

        public Builder setDisplayPagerIndicator(boolean display) {
            ((GBWidgetBannerItem) mItem).mDisplayPagerIndicator = display;
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect effect) {
            ((GBWidgetBannerItem) mItem).mSwipeHorizontalEffect = effect;
            return this;
        }

        public Builder setEnablePagerImmersiveFeedback(boolean enable) {
            ((GBWidgetBannerItem) mItem).mEnablePagerImmersiveFeedback = enable;
            return this;
        }

        public Builder setWidgetHeight(int height) {
            ((GBWidgetBannerItem) mItem).mWidgetHeight = height;
            return this;
        }

        public Builder setAutoScrollAuthorized(boolean authorized) {
            ((GBWidgetBannerItem) mItem).mAutoScrollAuthorized = authorized;
            return this;
        }
    }
}
