/*
 * Each setter of colour, border, shape, corners or drawable stores its value and rebuilds the
 * whole background through updateBackground. That method also replaces the outline provider that
 * clipping and elevation use. The virtual shadow is kept apart from the background and is painted
 * in dispatchDraw, before the children.
 */
package com.obvizo.v2.core.common.views.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow;
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo;
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo;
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
    /**
     * Starts non-null so that updateBackground can read a radius before any shape is set;
     * setSettingsShape ignores null so it stays non-null.
     */
    private GBSettingsShape mSettingsShape = new GBSettingsShape();
    private GBVirtualShadow mVirtualShadow;
    private boolean mShouldClipOnChild;
    private boolean mShouldDrawOnChild;
    /**
     * setBackgroundShapeInfo and setBorderDrawInfo store whatever they are given, and
     * updateBackground reads both, so neither may be set to null.
     */
    private GBBackgroundShapeInfo mBackgroundShapeInfo = new GBBackgroundShapeInfo();
    private GBBorderInfo mBorderInfo = new GBBorderInfo();
    private Drawable mBackgroundDrawableObject;

    public GBBackgroundViewV2(Context context) {
        this(context, null);
    }

    public GBBackgroundViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBBackgroundViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the will-not-draw flag that a ViewGroup starts with, so the view's own drawing
        // pass runs.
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
        // Clipping uses the rounded rectangle from the outline provider that updateBackground
        // sets, so the children are cut at the largest marked corner radius.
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
        // A null or disabled shadow gives elevation 0. An enabled one gets at least 1, so blur 0
        // gives 1 and blur 8 gives 8.
        setElevation(shadow != null && shadow.isEnabled() ? Math.max(1, shadow.getBlur()) : 0);
    }

    /**
     * Fades the whole view, background and children.
     */
    public void setViewAlpha(float alpha) {
        setAlpha(alpha);
    }

    /**
     * Which corners take the shape's radius.
     */
    public void setBackgroundShapeInfo(GBBackgroundShapeInfo shapeInfo) {
        mBackgroundShapeInfo = shapeInfo;
        updateBackground();
    }

    /**
     * Which sides the border is drawn on.
     */
    public void setBorderDrawInfo(GBBorderInfo borderInfo) {
        mBorderInfo = borderInfo;
        updateBackground();
    }

    /**
     * A drawable (a gradient) drawn in place of the background colour.
     */
    public Drawable getBackgroundDrawableObject() { return mBackgroundDrawableObject; }

    public void setBackgroundDrawableObject(Drawable drawable) {
        mBackgroundDrawableObject = drawable;
        updateBackground();
    }

    public GBVirtualShadow getVirtualShadow() { return mVirtualShadow; }

    public void setVirtualShadow(GBVirtualShadow virtualShadow) {
        mVirtualShadow = virtualShadow;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mVirtualShadow != null) {
            // Drawn before super.dispatchDraw, so the shadow lies above the background, which the
            // view's draw pass has already painted, and below the children.
            mVirtualShadow.onDraw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void updateBackground() {
        // One radius from the shape goes only to the corners marked in the shape info. For
        // example, radius 12 with only the top corners marked gives {12,12,12,12,0,0,0,0}: an x
        // and y pair per corner, in the order top-left, top-right, bottom-right, bottom-left.
        final float radius = mSettingsShape.getRadiusBasedOnType(false);
        float topLeft = mBackgroundShapeInfo.getShapeOnTopLeft() ? radius : 0;
        float topRight = mBackgroundShapeInfo.getShapeOnTopRight() ? radius : 0;
        float bottomRight = mBackgroundShapeInfo.getShapeOnBottomRight() ? radius : 0;
        float bottomLeft = mBackgroundShapeInfo.getShapeOnBottomLeft() ? radius : 0;
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(mBgColor);
        fill.setCornerRadii(radii);
        // A drawable set through setBackgroundDrawableObject replaces the fill entirely, so the
        // background colour and the corner radii are not applied to it.
        Drawable background = mBackgroundDrawableObject != null ? mBackgroundDrawableObject : fill;
        if (mBorderSize > 0) {
            // The border is drawn outside the bounds on the sides it skips
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadii(radii);
            border.setStroke(mBorderSize, mBorderColor);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{background, border});
            // Example: size 2 with only the bottom side drawn gives insets left -2, top -2, right
            // -2 and bottom 0, so only the bottom stroke stays inside the view.
            layers.setLayerInset(1, mBorderInfo.getDrawLeft() ? 0 : -mBorderSize, mBorderInfo.getDrawTop() ? 0 : -mBorderSize,
                    mBorderInfo.getDrawRight() ? 0 : -mBorderSize, mBorderInfo.getDrawBottom() ? 0 : -mBorderSize);
            background = layers;
        }
        // Replaces any background set before. With a border size of 0 no layer drawable is built,
        // and only the fill or the custom drawable is set.
        setBackground(background);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // An outline takes a single radius, so the largest marked corner is used for all
                // four. The view's size is read at each outline request, so the outline follows
                // later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.max(Math.max(topLeft, topRight), Math.max(bottomLeft, bottomRight)));
            }
        });
    }
}
