package com.obvizo.v2.core.widgets.common.header;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * UI parameters of a widget's header.
 */
public class WidgetHeaderUIParameters extends WidgetCommonBaseUIParameters {
}
