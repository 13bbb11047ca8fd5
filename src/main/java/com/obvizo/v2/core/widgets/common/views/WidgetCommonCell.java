package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Cell of a widget: the widget's background around a content frame (mContent) into which the
 * subclasses inflate their layout.
 */
public class WidgetCommonCell extends FrameLayout {

    protected FrameLayout mContent;
    protected View mWidgetContent;

    public WidgetCommonCell(Context context) {
        this(context, null, 0);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWidgetContent = mContent;
        findViews();
    }

    /**
     * Looks up the subclass's views.
     */
    public void findViews() {
    }

    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        setBackgroundColor(uiParameters.mWidgetBackgroundColor);
        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
        setPadding(uiParameters.mMarginLeft, 0, uiParameters.mMarginRight, 0);
    }
}
