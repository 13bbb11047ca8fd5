/*
 * Builder that fills a single configs object and returns it from build; the orientation stays
 * vertical unless the builder sets another.
 */
package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Settings of a GBBaseRecyclerAdapter that GBRecyclerView reads to build its layout manager.
 */
public class GBBaseAdapterConfigs {

	private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

	public int getLayoutManagerOrientation() {
		return mLayoutManagerOrientation;
	}

	public static class Builder {

		private final GBBaseAdapterConfigs mConfigs = new GBBaseAdapterConfigs();

		public Builder setLayoutManagerOrientation(int orientation) {
			mConfigs.mLayoutManagerOrientation = orientation;
			return this;
		}

		/**
		 * Hands back the same object the builder filled, so setter calls made after build still
		 * change these configs.
		 */
		public GBBaseAdapterConfigs build() {
			return mConfigs;
		}
	}
}
