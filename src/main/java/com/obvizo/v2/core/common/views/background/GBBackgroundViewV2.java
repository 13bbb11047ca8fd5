package com.obvizo.v2.core.common.views.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;

/**
 * A container drawn as a settings shape: background colour, border and shadow; its children can be
 * clipped to the shape.
 */
public class GBBackgroundViewV2 extends FrameLayout {

    private int mBgColor;
    private int mBorderColor;
    private int mBorderSize;
    private GBSettingsShape mSettingsShape = new GBSettingsShape();
    private GBVirtualShadow mVirtualShadow;
    private boolean mShouldClipOnChild;
    private boolean mShouldDrawOnChild;

    public GBBackgroundViewV2(Context context) {
        this(context, null);
    }

    public GBBackgroundViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBBackgroundViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * The shape's background stays drawn behind the children.
     */
    public void setShouldDrawOnChild(boolean shouldDrawOnChild) {
        mShouldDrawOnChild = shouldDrawOnChild;
    }

    public void setShouldClipOnChild(boolean shouldClipOnChild) {
        mShouldClipOnChild = shouldClipOnChild;
        setClipToOutline(shouldClipOnChild);
    }

    public int getBgColor() { return mBgColor; }

    public void setBgColor(int color) {
        mBgColor = color;
        updateBackground();
    }

    public int getBorderColor() { return mBorderColor; }

    public void setBorderColor(int color) {
        mBorderColor = color;
        updateBackground();
    }

    public int getBorderSize() { return mBorderSize; }

    public void setBorderSize(int size) {
        mBorderSize = size;
        updateBackground();
    }

    public GBSettingsShape getSettingsShape() { return mSettingsShape; }

    public void setSettingsShape(GBSettingsShape shape) {
        if (shape != null) {
            mSettingsShape = shape;
            updateBackground();
        }
    }

    /**
     * An enabled shadow lifts the view by its blur, its outline taking the shape.
     */
    public void setSettingsShadow(GBSettingsShadow shadow, GBSettingsShape shape) {
        setSettingsShape(shape);
        setElevation(shadow != null && shadow.isEnabled() ? Math.max(1, shadow.getBlur()) : 0);
    }

    public void setVirtualShadow(GBVirtualShadow virtualShadow) {
        mVirtualShadow = virtualShadow;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mVirtualShadow != null) {
            mVirtualShadow.onDraw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void updateBackground() {
        final float radius = mSettingsShape.getRadiusBasedOnType(false);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mBgColor);
        drawable.setCornerRadius(radius);
        if (mBorderSize > 0) {
            drawable.setStroke(mBorderSize, mBorderColor);
        }
        setBackground(drawable);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }
}
