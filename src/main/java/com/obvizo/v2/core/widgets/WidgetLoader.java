package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the data of one home widget and builds its widget items; the listener is told each time
 * the items are (re)built. The home calls selfInit() (settings of the loader), then
 * buildGBWidgetItems() (loads and builds).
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
     * The section that shows the widget.
     */
    public void setParentSectionWidgetId(String sectionId) {
        mParentSectionWidgetId = sectionId;
    }

    /**
     * Reads the loader's settings before the items are built; the default has none.
     */
    public void selfInit() {
    }

    protected boolean applyTopBorderToHeader() {
        return false;
    }

    /**
     * The item type of the widget's header.
     */
    protected int getHeaderItemType() {
        return 98;
    }

    /**
     * The display type the header takes its look from (grid or list).
     */
    protected int getHeaderDisplayType() {
        return 115;
    }

    /**
     * Puts the header (the widget's title and its "see all" button, which opens the widget's
     * section) before the items.
     */
    protected void addHeaderWidgetItem(boolean onlyVerticalMargins) {
        final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
        mWidgetItems.add(0, new GBWidgetHeader.Builder(mWidgetId, getHeaderItemType())
                .setTitle(WidgetsSettings.getGbsettingsWidgetsMaintitle(mWidgetId))
                .setOnlyVerticalMargins(onlyVerticalMargins)
                .setWidgetDisplayType(getHeaderDisplayType())
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShouldApplyPaddingTop(true)
                .setIsFirstItem(true)
                .setShouldApplyTopCorners(true)
                .setShowBorderTop(applyTopBorderToHeader())
                .setClickListener(v -> GBLinkNavigationController.openSectionNavigation(mContext, sectionId))
                .build());
    }

    protected void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public abstract void buildGBWidgetItems();

    protected void notifyDataRefreshed() {
        if (mListener != null) {
            mListener.onWidgetItemsRefreshed(this);
        }
    }
}
