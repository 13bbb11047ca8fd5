package com.obvizo.v2.commerce.core.users.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * Base of the profile and checkout form fields: a vertical block styled by {@link UIParams}.
 */
public abstract class GBAbsField extends LinearLayout {

    /** The style of a field: background, font of its text, colours of its label and border, direction. */
    public static class UIParams {
        public int mFieldBackgroundColor = Color.TRANSPARENT;
        public GBSettingsFont mFieldTextFont = new GBSettingsFont("", null, Color.BLACK, 14);
        public int mLabelColor = Color.DKGRAY;
        public int mFieldBorderColor = Color.GRAY;
        public boolean mIsRtl = false;
    }

    protected UIParams mUIParams = new UIParams();
    protected boolean mIsRequired;

    public GBAbsField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    protected void applyUIParams(UIParams uiParams, boolean required) {
        mUIParams = uiParams != null ? uiParams : new UIParams();
        mIsRequired = required;
        setBackgroundColor(mUIParams.mFieldBackgroundColor);
        setLayoutDirection(mUIParams.mIsRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    public boolean isRequired() {
        return mIsRequired;
    }

    public void setRequired(boolean required) {
        mIsRequired = required;
    }
}
