package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;

/**
 * The navigation bar of a section screen: buttons on the left, the title, buttons on the right,
 * in the section's navbar colours.
 */
public class CommonNavbar extends LinearLayout {

    private final LinearLayout mLeftButtons;
    private final LinearLayout mRightButtons;
    private final TextView mTitle;
    private final int mNavBarHeight;

    public CommonNavbar(Context context, String sectionId) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId));
        mNavBarHeight = NavbarUtils.getCollapsedNavbarHeight(sectionId);
        mLeftButtons = new LinearLayout(context);
        mRightButtons = new LinearLayout(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
        mTitle.setSingleLine(true);
        int titleMargin = (int) (16 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(titleMargin, 0, titleMargin, 0);
        addView(mLeftButtons);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightButtons);
    }

    public int getNavBarHeight() {
        return mNavBarHeight;
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * @param centered the title in the middle of the bar, else at its start
     */
    public void setTitle(String title, boolean centered) {
        mTitle.setText(title);
        mTitle.setGravity(centered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        mLeftButtons.addView(button);
    }

    public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        mRightButtons.addView(button);
    }

    public void removeButton(CommonNavbarButton button) {
        mLeftButtons.removeView(button);
        mRightButtons.removeView(button);
    }

    /**
     * The logo of the bar leads home when tapped; this bar shows the title instead of a logo, so
     * there is no such tap to remove.
     */
    public void removeClickOnNavbarLogo() {
    }

    public void removeLeftButtons() {
        mLeftButtons.removeAllViews();
    }

    public void removeRightButtons() {
        mRightButtons.removeAllViews();
    }
}
