/*
 * Holds the layout state of one widget cell as plain fields. The indicators read these fields
 * through getters, and only the nested Builder fills them. A builder either creates a fresh item
 * or fills one that a subclass builder passes in, so every subclass shares the same chain of
 * setters, and build() hands back that same instance. The click listener is transient, so an item
 * read back from serialization has none.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

import java.io.Serializable;

/**
 * One cell of a home widget: the widget it belongs to, its display type and its place in the grid.
 */
public class GBWidgetItem implements Serializable {

    protected String mWidgetId;
    /**
     * Set only by the Builder constructor, and no setter changes it, so it keeps the type the item
     * was built with. The banner adapter picks its cells by this value.
     */
    protected int mWidgetItemType;
    /**
     * Starts equal to the item type and may later be replaced by setWidgetDisplayType; for
     * example, the header built with type 98 takes display type 115 from WidgetLoader.
     */
    protected int mWidgetDisplayType;
    protected String mId;
    protected String mParentWidgetSectionId;
    /**
     * Share of the row's width, 1 unless set; WidgetBaseIndicator.getViewWidth returns it as is.
     */
    protected float mSpanWidth = 1f;
    /**
     * The margin flags decide only the top and bottom margins in manageMargins, while the left and
     * right margins come from the cell's column.
     */
    protected boolean mShouldApplyMarginTop;
    protected boolean mShouldApplyMarginBottom;
    protected boolean mShouldApplyPaddingTop;
    protected boolean mShouldApplyPaddingBottom;
    protected boolean mIsFirstItem;
    protected boolean mIsLastItem;
    protected boolean mIsFirstColumn;
    protected boolean mIsLastColumn;
    /**
     * The corner flags work in pairs: manageWidgetCorners rounds a corner only when both of its
     * side flags are true, so top and left alone round just the top-left corner.
     */
    protected boolean mShouldApplyTopCorners;
    protected boolean mShouldApplyLeftCorners;
    protected boolean mShouldApplyRightCorners;
    protected boolean mShouldApplyBottomCorners;
    protected boolean mShowBorderTop;
    protected boolean mShowBorderBottom;
    protected boolean mShouldBeginUnderNavbar;
    /**
     * Not kept through serialization, so a deserialized item returns null here, and refreshCell
     * then passes a null listener to the cell.
     */
    protected transient View.OnClickListener mClickListener;

    public GBWidgetItem() {
    }

    public String getWidgetId() { return mWidgetId; }
    public int getWidgetDisplayType() { return mWidgetDisplayType; }
    public int getWidgetItemType() { return mWidgetItemType; }
    public String getId() { return mId; }
    public String getParentWidgetSectionId() { return mParentWidgetSectionId; }
    public float getSpanWidth() { return mSpanWidth; }
    public boolean shouldApplyMarginTop() { return mShouldApplyMarginTop; }
    public boolean shouldApplyMarginBottom() { return mShouldApplyMarginBottom; }
    public boolean shouldApplyPaddingTop() { return mShouldApplyPaddingTop; }
    public boolean shouldApplyPaddingBottom() { return mShouldApplyPaddingBottom; }
    public boolean isFirstItem() { return mIsFirstItem; }
    public boolean isLastItem() { return mIsLastItem; }
    public boolean isFirstColumn() { return mIsFirstColumn; }
    public boolean isLastColumn() { return mIsLastColumn; }
    public boolean shouldApplyTopCorners() { return mShouldApplyTopCorners; }
    public boolean shouldApplyLeftCorners() { return mShouldApplyLeftCorners; }
    public boolean shouldApplyRightCorners() { return mShouldApplyRightCorners; }
    public boolean shouldApplyBottomCorners() { return mShouldApplyBottomCorners; }
    public boolean showBorderTop() { return mShowBorderTop; }
    public boolean showBorderBottom() { return mShowBorderBottom; }
    public boolean shouldBeginUnderNavbar() { return mShouldBeginUnderNavbar; }
    public View.OnClickListener getClickListener() { return mClickListener; }

    /**
     * Subclass builders hand their own item to the (item, widgetId, type) constructor.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<?>> {
        /**
         * The item that every setter writes into; it is final, so one builder fills exactly one
         * item.
         */
        protected final GBWidgetItem mItem;

        public Builder(String widgetId, int displayType) {
            this(new GBWidgetItem(), widgetId, displayType);
        }

        /**
         * Subclass builders call this with their own item subtype so the shared setters fill it;
         * the one displayType value seeds both the item type and the display type.
         */
        public Builder(GBWidgetItem item, String widgetId, int displayType) {
            mItem = item;
            mItem.mWidgetId = widgetId;
            mItem.mWidgetItemType = displayType;
            mItem.mWidgetDisplayType = displayType;
        }

        /**
         * Changes only the display type; the item type set in the constructor stays. Each setter
         * returns the builder cast unchecked to T, so a chain keeps the subclass builder's own
         * methods.
         */
        public T setWidgetDisplayType(int displayType) { mItem.mWidgetDisplayType = displayType; return (T) this; }
        public T setSpanWidth(float spanWidth) { mItem.mSpanWidth = spanWidth; return (T) this; }
        public T setId(String id) { mItem.mId = id; return (T) this; }
        public T setParentWidgetSectionId(String sectionId) { mItem.mParentWidgetSectionId = sectionId; return (T) this; }
        public T setShoulApplyMarginTop(boolean apply) { mItem.mShouldApplyMarginTop = apply; return (T) this; }
        public T setShoulApplyMarginBottom(boolean apply) { mItem.mShouldApplyMarginBottom = apply; return (T) this; }
        public T setShouldApplyPaddingTop(boolean apply) { mItem.mShouldApplyPaddingTop = apply; return (T) this; }
        public T setShouldApplyPaddingBottom(boolean apply) { mItem.mShouldApplyPaddingBottom = apply; return (T) this; }
        public T setIsFirstItem(boolean first) { mItem.mIsFirstItem = first; return (T) this; }
        public T setIsLastItem(boolean last) { mItem.mIsLastItem = last; return (T) this; }
        public T setIsFirstColumn(boolean first) { mItem.mIsFirstColumn = first; return (T) this; }
        public T setIsLastColumn(boolean last) { mItem.mIsLastColumn = last; return (T) this; }
        public T setShouldApplyTopCorners(boolean apply) { mItem.mShouldApplyTopCorners = apply; return (T) this; }
        public T setShouldApplyLeftCorners(boolean apply) { mItem.mShouldApplyLeftCorners = apply; return (T) this; }
        public T setShouldApplyRightCorners(boolean apply) { mItem.mShouldApplyRightCorners = apply; return (T) this; }
        public T setShouldApplyBottomCorners(boolean apply) { mItem.mShouldApplyBottomCorners = apply; return (T) this; }
        public T setShowBorderTop(boolean show) { mItem.mShowBorderTop = show; return (T) this; }
        public T setShowBorderBottom(boolean show) { mItem.mShowBorderBottom = show; return (T) this; }
        public T setShouldBeginUnderNavbar(boolean under) { mItem.mShouldBeginUnderNavbar = under; return (T) this; }
        public T setClickListener(View.OnClickListener listener) { mItem.mClickListener = listener; return (T) this; }

        /**
         * Returns the builder's own item rather than a copy, so later setter calls on this builder
         * still change the item already returned.
         */
        public GBWidgetItem build() {
            return mItem;
        }
    }
}
