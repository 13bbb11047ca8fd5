package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.core.common.navbar.NavbarSettings;

/**
 * A button of the navigation bar: a word (or an icon) in the section's button colour, dimmed
 * while it is disabled.
 */
public class CommonNavbarButton extends AppCompatTextView {

    public CommonNavbarButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setMinHeight(padding * 4);
    }

    /**
     * @param icon shown before the title when not null
     */
    public void initUI(String title, int color, Drawable icon) {
        setText(title);
        setTextColor(color);
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    private static CommonNavbarButton create(Context context, String sectionId, String word) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.initUI(word, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        button.setContentDescription(word);
        return button;
    }

    public static CommonNavbarButton createBackButton(Context context, String sectionId) {
        return create(context, sectionId, "Back");
    }

    /** The back button of a detail opened with the cover animation (it closes downwards). */
    public static CommonNavbarButton createDetailsBackButton(Context context, String sectionId) {
        return create(context, sectionId, "Down");
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
        return create(context, sectionId, "Close");
    }

    public static CommonNavbarButton createMenuButton(Context context, String sectionId) {
        return create(context, sectionId, "Menu");
    }

    public static CommonNavbarButton createSettingsFilledButton(Context context, String sectionId) {
        return create(context, sectionId, "Settings");
    }
}
