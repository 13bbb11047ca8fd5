/*
 * Collects one widget's styling values from WidgetsSettings: cell padding and spacing, shadow and
 * shape flags, and widget padding and borders. The fields have private setters, so only
 * generateWidgetParameters writes them; until it runs they hold zero, false or freshly built
 * settings objects. It runs the base generation first, fills every field, and returns the same
 * instance so subclasses can extend and chain it.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding

open class GrenadineWidgetUIParams : WidgetCommonBaseUIParameters() {

    var cellPadding: Int = 0
    private set

    var cellSpacing: Int = 0
    private set

    var shadowOnCell: Boolean = false
    private set

    var shadowOnThumb: Boolean = false
    private set

    var shadowOnWidget: Boolean = false
    private set

    var shapeOnCell: Boolean = false
    private set

    var shapeOnWidget: Boolean = false
    private set

    var widgetPadding: GBSettingsPadding = GBSettingsPadding()
    private set

    var widgetBorder : GBSettingsBorder = GBSettingsBorder()
    private set

    var cellBorder: GBSettingsBorder = GBSettingsBorder()
    private set

    override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
        // The reads below key on mWidgetId, which is inherited and not set here, so the base
        // generation has to run before them.
        super.generateWidgetParameters(sectionId, widgetId)

        shadowOnWidget = WidgetsSettings.getGbsettingsWidgetsShadowOnWidget(mWidgetId)
        shadowOnCell = WidgetsSettings.getGbsettingsWidgetsShadowOnCell(mWidgetId)
        shadowOnThumb = WidgetsSettings.getGbsettingsWidgetsShadowOnThumbnail(mWidgetId)
        shapeOnWidget = WidgetsSettings.getGbsettingsWidgetsShapeOnWidget(mWidgetId)
        shapeOnCell = WidgetsSettings.getGbsettingsWidgetsShapeOnCell(mWidgetId)
        // Padding and spacing go through getPx before being stored, so these Ints hold converted
        // values, not the raw settings.
        cellPadding = getPx(WidgetsSettings.getGbsettingsWidgetsCellPadding(mWidgetId))
        cellSpacing = getPx(WidgetsSettings.getGbsettingsWidgetsCellSpacing(mWidgetId))
        widgetPadding = WidgetsSettings.getGbsettingsWidgetsPadding(mWidgetId, true)
        widgetBorder = WidgetsSettings.getGbsettingsWidgetsBorder(mWidgetId)
        cellBorder = WidgetsSettings.getGbsettingsWidgetsCellBorder(mWidgetId)
        mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(WidgetsSettings.getGbsettingsWidgetsThumbBackground(widgetId))

        // Returning this lets callers chain after generation, and subclasses can narrow the return
        // type further.
        return this
    }


}
