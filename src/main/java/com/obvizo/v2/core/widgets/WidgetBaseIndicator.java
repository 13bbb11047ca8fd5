package com.obvizo.v2.core.widgets;

import android.view.View;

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
}
