/*
 * Turns a list of widget items into banner cells. addListData maps each item, by its item type, to
 * a map, event or podcast immersive-card indicator, then hands the batch to the base adapter and
 * redraws the whole list. The list is laid out linearly in a single column.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventImmersiveCardBannerIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapImmersiveCardBannerIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastImmersiveCardBannerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The list inside a banner widget item: one cell per item of the banner, by the item's type (111
 * a place, 112 an event, 116 a sound, as immersive cards).
 */
public class WidgetBannerRecyclerViewAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

    /**
     * Kept apart from the widget id passed to the base constructor; only its getter and setter
     * touch it here.
     */
    private String mCurrentWidgetId = "";

    public WidgetBannerRecyclerViewAdapter(Context context, GBBaseAdapterConfigs configs, String widgetId) {
        super(context, configs, widgetId);
    }

    public String getCurrentWidgetId() {
        return mCurrentWidgetId;
    }

    public void setCurrentWidgetId(String widgetId) {
        mCurrentWidgetId = widgetId;
    }

    @Override
    public void addListData(List<GBWidgetItem> listData, boolean cleanListBefore) {
        // Items are turned into indicators first and added as one batch, so the base adapter gets
        // a single call per addListData.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBWidgetItem item : listData) {
            // Keyed on the item type, which the builder fixes at construction, not on the display
            // type that a setter may change.
            switch (item.getWidgetItemType()) {
                case 111:
                    indicators.add(new GBWidgetMapImmersiveCardBannerIndicator(item));
                    break;
                case 112:
                    indicators.add(new GBWidgetEventImmersiveCardBannerIndicator(item));
                    break;
                case 116:
                    indicators.add(new GBWidgetPodcastImmersiveCardBannerIndicator(item));
                    break;
                // Items of any other type get no cell and are dropped, so the list may hold fewer
                // cells than listData has items.
                default:
                    break;
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
        // Redraws every cell after the batch, whether or not any indicator was added.
        notifyDataSetChanged();
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
