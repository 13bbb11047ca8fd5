package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one cell made by an indicator's getViewCell, and the indicator last bound to it.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

	private final V mView;
	private GBRecyclerViewIndicator<?, ?, ?> mCurrentRecyclerViewIndicator;

	public GBRecyclerViewHolder(@NonNull V view) {
		super(view);
		mView = view;
	}

	public V getView() {
		return mView;
	}

	public GBRecyclerViewIndicator<?, ?, ?> getCurrentRecyclerViewIndicator() {
		return mCurrentRecyclerViewIndicator;
	}

	void setCurrentRecyclerViewIndicator(GBRecyclerViewIndicator<?, ?, ?> indicator) {
		mCurrentRecyclerViewIndicator = indicator;
	}
}
