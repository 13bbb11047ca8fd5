package com.obvizo.v2.core.widgets;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the data of one home widget and builds its widget items; the listener is told each time
 * the items are (re)built.
 */
public abstract class WidgetLoader {

    public interface WidgetLoaderListener {
        void onWidgetItemsRefreshed(WidgetLoader loader);
    }

    protected Context mContext;
    protected String mWidgetId;
    protected String mParentSectionWidgetId;
    protected List<GBWidgetItem> mWidgetItems = new ArrayList<>();
    protected int mNbItems;
    protected boolean mStandalone;
    protected boolean mIsNavbarTranslucent;
    protected boolean mIsFirstWidget;
    protected WidgetLoaderListener mListener;

    public WidgetLoader() {
    }

    public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
        mContext = context;
        mWidgetId = widgetId;
        mListener = listener;
    }

    public boolean isStandalone() {
        return mStandalone;
    }

    public List<GBWidgetItem> getWidgetItems() {
        return mWidgetItems;
    }

    /**
     * Starts loading; the default has no data to fetch and builds the items at once.
     */
    public void selfInit() {
        buildGBWidgetItems();
        notifyDataRefreshed();
    }

    public abstract void buildGBWidgetItems();

    protected void notifyDataRefreshed() {
        if (mListener != null) {
            mListener.onWidgetItemsRefreshed(this);
        }
    }
}
