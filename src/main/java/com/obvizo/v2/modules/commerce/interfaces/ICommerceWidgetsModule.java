package com.obvizo.v2.modules.commerce.interfaces;

import com.obvizo.v2.core.widgets.WidgetLoader;

import java.util.Map;

/**
 * Loads the commerce widgets of a section together: the catalog loaders that may share one
 * request get their products from it.
 */
public interface ICommerceWidgetsModule {
    void startLoadWidgets(String sectionId, boolean isBackground, boolean isRefresh, Map<String, WidgetLoader> loaders);
}
