package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Cell of a widget item: mWidgetContent carries the widget's background, and mContent, inside
 * it, holds the cell's own views (subclasses inflate their layout into it).
 */
public abstract class WidgetCommonCell extends FrameLayout {

    protected FrameLayout mWidgetContent;
    protected FrameLayout mContent;
    private boolean mViewsFound;

    public WidgetCommonCell(Context context) {
        this(context, null);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWidgetContent = new FrameLayout(context);
        addView(mWidgetContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = new FrameLayout(context);
        mWidgetContent.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContent() {
        return mContent;
    }

    /**
     * Looks up the cell's views; initUI runs it once, the first time.
     */
    public abstract void findViews();

    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        if (!mViewsFound) {
            findViews();
            mViewsFound = true;
        }
        mWidgetContent.setBackgroundColor(uiParameters.mWidgetBackgroundColor);
        setLayoutDirection(uiParameters.mIsRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
