package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Base of the screens opened over a section (payment, rewards...): a navigation bar, of the navbar's
 * height, over a content frame that the screen fills (its content starting under the bar), within the
 * stats session. The section comes in the "sectionId" extra.
 */
public abstract class GBNavbarActivity extends FragmentActivity {

    protected ViewGroup mContent;
    protected CommonNavbar mNavBar;
    protected String mSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(StatsManager.SCREEN_SESSION);
        mSectionId = getIntent().getStringExtra("sectionId");
        FrameLayout root = new FrameLayout(this);
        mContent = new FrameLayout(this);
        mContent.setBackgroundColor(Settings.getGbsettingsBackgroundcolor());
        root.addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNavBar = new CommonNavbar(this, mSectionId);
        root.addView(mNavBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mNavBar.getNavBarHeight()));
        setContentView(root);
    }

    /**
     * Whether the screen shows its navigation bar collapsed.
     */
    public abstract boolean isNavbarCollapsed();
}
