/*
 * A mutable holder of a rectangle's x range and y range, each a start and an end, changed through
 * its setters.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data;

/**
 * The rectangle a shadow is drawn around, in the parent's coordinates.
 */
public class ShadowBounds {

    private int mStartX;
    private int mEndX;
    private int mStartY;
    private int mEndY;

    /**
     * Takes both x values before the y values, unlike Android's left, top, right, bottom order.
     */
    public ShadowBounds(int startX, int endX, int startY, int endY) {
        mStartX = startX;
        mEndX = endX;
        mStartY = startY;
        mEndY = endY;
    }

    public int getStartX() { return mStartX; }
    public void setStartX(int startX) { mStartX = startX; }
    public int getEndX() { return mEndX; }
    public void setEndX(int endX) { mEndX = endX; }
    public int getStartY() { return mStartY; }
    public void setStartY(int startY) { mStartY = startY; }
    public int getEndY() { return mEndY; }
    public void setEndY(int endY) { mEndY = endY; }
}
