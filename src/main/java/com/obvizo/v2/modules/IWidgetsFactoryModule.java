/*
 * Contract a module implements to supply the indicator for a GBWidgetItem and a loader that
 * reports through a listener for a given widget id.
 */
package com.obvizo.v2.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetLoader;

public interface IWidgetsFactoryModule {
	/*
	 * The module can define the types of indicator it supports.
	 */
	public WidgetBaseIndicator getWidgetIndicator(GBWidgetItem mItem);
	
	/**
	 * The context, widget id and listener must all be non-null.
	 */
	public WidgetLoader createWidgetLoader(@NonNull Context context,
			@NonNull String widgetId,
			@NonNull WidgetLoader.WidgetLoaderListener listener);
}
