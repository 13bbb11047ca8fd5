/*
 * Builds its two children in code, an icon hidden until shown and a text, centred side by side in
 * a horizontal row. The style helper and other callers reach them through the getters. Text calls
 * go to the text child, and styleButtonWithLevel hands the whole button to a new
 * GBButtonGlobalStyleHelper.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.views.GBTextView;

/**
 * A button made of an optional icon and a text, styled by GBButtonGlobalStyleHelper.
 */
public class GBButtonIcon extends LinearLayout {

    private ImageView mIconView;
    private GBTextView mTextView;

    public GBButtonIcon(Context context) {
        this(context, null);
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mIconView = new ImageView(context);
        // GONE takes no room, so a button without an icon centres only its text.
        mIconView.setVisibility(GONE);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new GBTextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void setIconMargins(int left, int top, int right, int bottom) {
        // Casts the icon's params to LinearLayout's. The helper's icon styling replaces them with
        // fresh params of the icon size, so margins set before that styling are lost and must be
        // set after it.
        LayoutParams params = (LayoutParams) mIconView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        mIconView.setLayoutParams(params);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    /**
     * Right to left: the icon after the text.
     */
    public void setIsRtl(boolean isRtl) {
        setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    public void styleButtonWithLevel(int level, com.obvizo.v2.core.data.models.settings.GBSettingsButton settings) {
        // A new helper is made on each call; it holds nothing but this button.
        GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonWithLevel(level, settings);
    }
}
