package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that lays itself out from its GBBaseRecyclerAdapter.
 */
public class GBRecyclerView extends RecyclerView {

	public enum SwipeHorizontalEffect {
		PAGER_EFFECT,
		CAROUSEL_PAGER_EFFECT
	}

	private PagerSnapHelper mSnapHelper;

	public GBRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the adapter and a layout manager of its type, orientation and columns count.
	 */
	public void setGBAdapter(GBBaseRecyclerAdapter<?> adapter) {
		int orientation = adapter.getAdapterConfigs().getLayoutManagerOrientation();
		if (adapter.getLayoutManagerType() == GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT) {
			setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, adapter.getGBColumnsCount()), orientation, false));
		} else {
			setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
		}
		setAdapter(adapter);
	}

	/**
	 * Both effects snap the list one page (one cell) at a time.
	 */
	public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
		if (mSnapHelper == null) {
			mSnapHelper = new PagerSnapHelper();
			mSnapHelper.attachToRecyclerView(this);
		}
	}
}
