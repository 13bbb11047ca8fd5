package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.gbuikit.components.textview.GBUITextView;
import com.obvizo.gbuikit.utils.GBUIDimension;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;

/**
 * The engine's text view: a GBUITextView styled from the app's settings (font, gradient,
 * reading direction), with the font's colour or its selected colour.
 */
public class GBTextView extends GBUITextView {

    private GBSettingsFont mGBSettingsFont;
    private boolean mWidthToFit;

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBSettingsFont getGBSettingsFont() {
        return mGBSettingsFont;
    }

    /**
     * Typeface, size and colour of the font; null leaves the view as it is.
     */
    public void setGBSettingsFont(GBSettingsFont font) {
        mGBSettingsFont = font;
        if (font != null) {
            setFont(GBUISettingsHelper.INSTANCE.buildGBUIFont(font));
        }
    }

    /**
     * Draws the text with the gradient instead of its colour, when the gradient is enabled.
     */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        if (gradient != null && gradient.isEnabled()) {
            setGradient(GBUISettingsHelper.INSTANCE.buildGBUIGradient(gradient));
        }
    }

    public void setIsRtl(boolean isRtl) {
        setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        setTextDirection(isRtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    /**
     * The font's selected colour when selected, else its colour.
     */
    public void useSelectedColor(boolean selected) {
        if (mGBSettingsFont != null) {
            setTextColor(selected ? mGBSettingsFont.getSelectedColor() : mGBSettingsFont.getColor());
        }
    }

    public void setSelectedColor() {
        useSelectedColor(true);
    }

    public void setNormalColor() {
        useSelectedColor(false);
    }

    /**
     * When true, a text of several lines takes the width of its longest line, not the width
     * that it was offered.
     */
    public void setWidthToFit(boolean widthToFit) {
        mWidthToFit = widthToFit;
        requestLayout();
    }

    public GBUIDimension getTextViewDimension() {
        return GBUiUtils.INSTANCE.getTextViewDimension(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (mWidthToFit && layout != null && layout.getLineCount() > 1) {
            float widest = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                widest = Math.max(widest, layout.getLineWidth(i));
            }
            int width = (int) Math.ceil(widest) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            if (width < getMeasuredWidth()) {
                setMeasuredDimension(width, getMeasuredHeight());
            }
        }
    }
}
