/*
 * Holds a widget's margin settings together with whether its horizontal and vertical margins
 * apply.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.data.models.settings.GBSettingsMargin

class GBWidgetMarginsInfo(
    private val widgetId: String,
    val gbSettingsMargin: GBSettingsMargin,
    val shouldApplyHorizontalMargins: Boolean,
    val shouldApplyVerticalMargins: Boolean
)
