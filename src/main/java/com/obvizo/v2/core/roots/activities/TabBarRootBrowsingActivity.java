/*
 * Shows the tab-bar browsing mode: onCreate lets the base class set the layout, builds a
 * TabBarRootMenuView with one tab per root element, adds it to the menu container and calls initUI
 * to open the first element. Each tab carries its element id as a tag, which
 * selectElementIndicator matches to colour the chosen tab's text and icon.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Root activity whose menu is a tab bar at the bottom: one tab per element of
 * gbsettings.root.browsing.tabbar.
 */
public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarRootBrowsingActivity.TabBarRootMenuView> {

    private TabBarRootMenuView mTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the layout and menuContainer, which the bar is added to below.
        super.onCreate(savedInstanceState);
        mTabBar = new TabBarRootMenuView(this);
        // Each listener captures its own element, so a tap opens that element through the base
        // class.
        for (GBBaseBrowsingElementItem element : getRootElements()) {
            mTabBar.addTab(element, v -> openElementItem(element));
        }
        menuContainer.addView(mTabBar);
        // Last, because openHome calls getRootMenuView, which is null until mTabBar is set above.
        initUI();
    }

    @Override
    public TabBarRootMenuView getRootMenuView() {
        return mTabBar;
    }

    @Override
    public BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    /**
     * The bar: a row of tabs (icon above title), the selected one in the selected colour.
     */
    public static class TabBarRootMenuView extends LinearLayout implements AbsRootBrowsingActivity.RootMenuView {

        private final BrowsingSettings.GBBrowsingModeType mType = BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;

        public TabBarRootMenuView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mType));
        }

        void addTab(GBBaseBrowsingElementItem element, OnClickListener listener) {
            TextView tab = new TextView(getContext());
            // The tag is the key that selectElementIndicator compares with the element id.
            tab.setTag(element.getElementId());
            tab.setText(element.getTitleText());
            tab.setGravity(Gravity.CENTER);
            int padding = UiUtils.convertDpToPixel(6);
            tab.setPadding(padding, padding, padding, padding);
            // A missing bitmap leaves a text-only tab; a found one is scaled to a 24 dp square and
            // drawn above the title.
            Bitmap icon = DataManager.instance().getSettingsBitmap(element.getIconImage().getPngUrl());
            if (icon != null) {
                int size = UiUtils.convertDpToPixel(24);
                Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(icon, size, size, true));
                tab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            tab.setOnClickListener(listener);
            // Zero width with weight 1 shares the bar equally: with four elements each tab takes a
            // quarter.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        @Override
        public void selectElementIndicator(String elementId) {
            int selected = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(mType);
            int normal = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(mType);
            for (int i = 0; i < getChildCount(); i++) {
                // The cast holds because addTab is the only place that adds children.
                TextView tab = (TextView) getChildAt(i);
                boolean isSelected = tab.getTag().equals(elementId);
                tab.setSelected(isSelected);
                tab.setTextColor(isSelected ? selected : normal);
                // addTab sets only the top drawable; the null slots are skipped.
                for (Drawable drawable : tab.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setTint(isSelected ? selected : normal);
                    }
                }
            }
        }
    }
}
