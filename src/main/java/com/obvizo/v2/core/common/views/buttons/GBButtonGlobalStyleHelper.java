package com.obvizo.v2.core.common.views.buttons;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Styles a button from the settings: its title font, background colour, border and corners.
 */
public class GBButtonGlobalStyleHelper {

    private final GBButtonIcon mButton;

    private GBButtonGlobalStyleHelper(GBButtonIcon button) {
        mButton = button;
    }

    public static GBButtonGlobalStyleHelper startHelperButton(GBButtonIcon button) {
        return new GBButtonGlobalStyleHelper(button);
    }

    /**
     * As styleButtonWithLevel, with the settings icon of the key before the text, at sizePx and in
     * the title's colour. The shape rule of the buttons set side by side keeps the settings' shape.
     */
    public void styleButtonWithLevelAndIcon(int level, GBSettingsButton settings, String iconKey, int sizePx, SettingsConstants.ButtonShapeRule shapeRule) {
        styleButtonWithLevel(level, settings);
        mButton.getIconView().setImageBitmap(UiUtils.generateSettingsColoredIconBitmap(iconKey, mButton.getTextView().getCurrentTextColor()));
        mButton.getIconView().setLayoutParams(new android.widget.LinearLayout.LayoutParams(sizePx, sizePx));
        mButton.getIconView().setVisibility(android.view.View.VISIBLE);
    }

    /**
     * The level sets the button's height: 1 is the main button of a screen (48dp), the others 40dp.
     */
    public void styleButtonWithLevel(int level, GBSettingsButton settings) {
        int padding = UiUtils.convertDpToPixel(level == 1 ? 14f : 10f, mButton.getContext());
        mButton.setPadding(padding, padding, padding, padding);
        if (settings.getTitleFont() != null && mButton.getTextView() instanceof GBTextView) {
            ((GBTextView) mButton.getTextView()).setGBSettingsFont(settings.getTitleFont());
        } else {
            mButton.getTextView().setTextColor(settings.getTitleColor());
            mButton.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(settings.getBackground().getColor());
        background.setStroke(UiUtils.convertDpToPixel(1f, mButton.getContext()), settings.getBorderColor());
        int radius = settings.getStyle() == SettingsConstants.ButtonStyleV2.ROUNDED ? UiUtils.convertDpToPixel(48f, mButton.getContext())
                : settings.getStyle() == SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED ? UiUtils.convertDpToPixel(6f, mButton.getContext()) : 0;
        background.setCornerRadius(radius);
        mButton.setBackground(background);
    }

    /**
     * The same, with the icon before the text, drawn at sizePx and tinted like the title.
     */
    public void styleButtonWithLevelAndIcon(int level, GBSettingsButton settings, android.graphics.drawable.Drawable icon, int sizePx) {
        styleButtonWithLevel(level, settings);
        icon.setBounds(0, 0, sizePx, sizePx);
        icon.setTint(mButton.getTextView().getCurrentTextColor());
        mButton.getIconView().setImageDrawable(icon);
        mButton.getIconView().setLayoutParams(new android.widget.LinearLayout.LayoutParams(sizePx, sizePx));
        mButton.getIconView().setVisibility(android.view.View.VISIBLE);
    }
}
