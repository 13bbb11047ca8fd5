package com.obvizo.v2.core.widgets;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

/**
 * List indicator of one widget item.
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

    public WidgetBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    public GBWidgetItem getWidgetItem() {
        return super.getObjectData();
    }

    /**
     * The share of the widget's width that the cell takes (1 for the whole width).
     */
    public float getViewWidth() {
        return getWidgetItem().getSpanWidth();
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter<?> adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        holder.getView().setOnClickListener(getWidgetItem().getClickListener());
    }

    /**
     * Puts the widget's margins around the cell: left and right (not with onlyVertical; the inner
     * columns of a row take half of them), top and bottom where the item asks for them.
     *
     * @param column the cell's column in its row, from 0
     * @param nbColumns the number of columns of the row
     */
    public void manageMargins(View cell, CommonListCellBaseUIParameters params, int column, int nbColumns, boolean onlyVertical) {
        GBWidgetItem item = getWidgetItem();
        ViewGroup.MarginLayoutParams layoutParams = cell.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) cell.getLayoutParams()
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left = onlyVertical ? 0 : column == 0 ? params.mMarginLeft : params.mMarginLeft / 2;
        int right = onlyVertical ? 0 : column == nbColumns - 1 ? params.mMarginRight : params.mMarginRight / 2;
        layoutParams.setMargins(left, item.shouldApplyMarginTop() ? params.mMarginTop : 0,
                right, item.shouldApplyMarginBottom() ? params.mMarginBottom : 0);
        cell.setLayoutParams(layoutParams);
    }

    /**
     * Rounds, by the radius of the widget's shape, the corners of the cell that the item asks for,
     * on the cell's background colour.
     */
    public void manageWidgetCorners(View cell, CommonListCellBaseUIParameters params) {
        GBWidgetItem item = getWidgetItem();
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, params.mBackgroundShape.getRadius(),
                cell.getResources().getDisplayMetrics());
        float topLeft = item.shouldApplyTopCorners() && item.shouldApplyLeftCorners() ? radius : 0;
        float topRight = item.shouldApplyTopCorners() && item.shouldApplyRightCorners() ? radius : 0;
        float bottomLeft = item.shouldApplyBottomCorners() && item.shouldApplyLeftCorners() ? radius : 0;
        float bottomRight = item.shouldApplyBottomCorners() && item.shouldApplyRightCorners() ? radius : 0;
        GradientDrawable background = new GradientDrawable();
        background.setColor(params.mCellBackgroundColor);
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        cell.setBackground(background);
        cell.setClipToOutline(true);
    }
}
