/*
 * Reads one widget's settings through WidgetsSettings and stores them in the inherited cell fields
 * and in the widget's own colour field, for the cells of that widget to use.
 * generateWidgetParameters fills everything in one call and returns this object.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin;

/**
 * UI parameters of a widget's cells, read from the widget's settings (WidgetsSettings).
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

    public String mWidgetId;
    public GBSettingsGradient mWidgetBackgroundGradient;
    public int mWidgetBackgroundColor;

    /**
     * Each call overwrites the fields it sets, so one instance can be refilled for another widget;
     * sectionId is stored as given and is not read from the settings.
     */
    public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        mSectionId = sectionId;
        mWidgetId = widgetId;
        mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId);
        mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(widgetId);
        mShadow = WidgetsSettings.getGbsettingsWidgetsShadow(widgetId);
        mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId);
        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
        // The sizes 18, 15 and 14 are the base sizes handed to the font helper for a widget that
        // sets no size.
        mTitleFont = WidgetsSettings.getGbsettingsWidgetsFont(widgetId, "titlefont", 18);
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsFont(widgetId, "subtitlefont", 15);
        mTextFont = WidgetsSettings.getGbsettingsWidgetsFont(widgetId, "textfont", 14);
        // Margins come from the widget's margin node; manageMargins in WidgetBaseIndicator later
        // halves the left and right ones for inner columns.
        GBSettingsMargin margin = new GBSettingsMargin(WidgetsSettings.widget(widgetId, "margin"));
        mMarginLeft = margin.getMarginLeft();
        mMarginTop = margin.getMarginTop();
        mMarginRight = margin.getMarginRight();
        mMarginBottom = margin.getMarginBottom();
        return this;
    }
}
