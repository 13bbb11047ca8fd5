/*
 * Lets the measured height follow the measured width. Each setter stores its value and asks for a
 * new layout, and onMeasure applies the ratio after the parent class has measured the view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image whose height follows its width: height = width x the vertical ratio, once enabled.
 */
public class PercentageImageView extends GBImageView {

    private boolean mPercentageEnabled;
    private float mVerticalPercentageRatio = 1f;

    public PercentageImageView(Context context) {
        super(context);
    }

    public PercentageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentageImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPercentageEnabled(boolean enabled) {
        mPercentageEnabled = enabled;
        requestLayout();
    }

    public void setVerticalPercentageRatio(float ratio) {
        mVerticalPercentageRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPercentageEnabled) {
            int width = getMeasuredWidth();
            // Example: a measured width of 300 with a ratio of 0.5 gives a height of round(150.0)
            // = 150. The width from super.onMeasure is kept, and the height spec is not consulted.
            setMeasuredDimension(width, Math.round(width * mVerticalPercentageRatio));
        }
    }
}
