/*
 * Base for the cells of a root menu: it keeps the element, the browsing mode and a selection flag,
 * and gives empty initCell and refreshCell that subclasses override. Parameters asked for by
 * section id are answered from the mode instead, through the abstract getUIParameters.
 */
package com.obvizo.v2.core.roots.indicators;

import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * The cell of one element of a root menu; its parameters come from the browsing mode's settings.
 */
public abstract class GBBaseBrowsingElementIndicator<V extends View, D extends GBBaseBrowsingElementItem,
        P extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> extends GBRecyclerViewIndicator<V, D, P> {

    protected final BrowsingSettings.GBBrowsingModeType mBrowsingModeType;
    /**
     * The floating bar sets it before each repaint, and its refreshCell reads it to choose
     * colours.
     */
    private boolean mIsSelectedItem;

    public GBBaseBrowsingElementIndicator(D objectData, BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(objectData);
        mBrowsingModeType = browsingModeType;
    }

    public boolean isSelectedItem() {
        return mIsSelectedItem;
    }

    public void setSelectedItem(boolean isSelectedItem) {
        mIsSelectedItem = isSelectedItem;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<V> holder, P uiParameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter<?> adapter, P uiParameters, int position, int columnPosition) {
    }

    public abstract P getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType);

    @Override
    public P getUIParameters(String sectionId) {
        // The section id is ignored; every cell of a mode gets the parameters for that mode.
        return getUIParameters(mBrowsingModeType);
    }

    /**
     * Parameters shared by the cells of a root menu.
     */
    public static class AbsBrowsingIndicatorUIParameters extends BaseUIParameters {
        public GBSettingsShape mBackgroundShape = new GBSettingsShape();

        /**
         * Here it returns itself untouched, leaving mBackgroundShape at its fresh default; the
         * location argument is not read at this level.
         */
        public AbsBrowsingIndicatorUIParameters generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType,
                                                                   GBBaseBrowsingElementItem.BrowsingElementLocation location) {
            return this;
        }
    }
}
