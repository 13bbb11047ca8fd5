package com.obvizo.recyclerindicator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a GBBaseRecyclerAdapter: it holds the item's data, makes the cell that shows it
 * (getViewCell), sets up each cell that it makes (initCell) and binds the data on each display
 * (refreshCell).
 * Indicators of the same class and UI parameters id share their cells, unless isViewAllowedReuse()
 * is false.
 */
public abstract class GBRecyclerViewIndicator<V extends View, T, P extends BaseUIParameters> {

	private final T mObjectData;

	public GBRecyclerViewIndicator(T objectData) {
		mObjectData = objectData;
	}

	public T getObjectData() {
		return mObjectData;
	}

	public abstract V getViewCell(Context context, ViewGroup parent);

	public abstract void initCell(GBRecyclerViewHolder<V> holder, P uiParameters);

	public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter<?> adapter, P uiParameters, int position, int columnPosition);

	public abstract P getUIParameters(String sectionId);

	/**
	 * Key under which the adapter keeps this indicator's UI parameters; cells are shared only
	 * between indicators of the same class and key.
	 */
	public String getUIParamsId() {
		return getClass().getName();
	}

	public boolean isViewAllowedReuse() {
		return true;
	}

	/**
	 * Scrolls the scrolling parents of view (a list, a scroll view...) until target shows.
	 */
	public void nestedScrollTo(View view, View target) {
		Rect rect = new Rect();
		target.getDrawingRect(rect);
		if (view != target && view instanceof ViewGroup) {
			((ViewGroup) view).offsetDescendantRectToMyCoords(target, rect);
		}
		view.requestRectangleOnScreen(rect, false);
	}
}
