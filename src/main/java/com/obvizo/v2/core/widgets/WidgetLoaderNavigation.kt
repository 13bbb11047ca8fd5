package com.obvizo.v2.core.widgets

import android.content.Context

/**
 * Loader of a widget of links (gbsettings.widgets.[id].elements), laid out in rows.
 */
abstract class WidgetLoaderNavigation(context: Context, widgetId: String, listener: WidgetLoaderListener) :
    WidgetLoader(context, widgetId, listener) {

    abstract val displayType: Int

    open val headerType: Int
        get() = 98

    open fun allowHeader(): Boolean = false

    override fun getHeaderItemType(): Int = headerType

    override fun getHeaderDisplayType(): Int = displayType

    /**
     * Whether the item at that position lies in the last row of a grid of nbColumns columns.
     */
    fun isItemPositionInLastRaw(position: Int, count: Int, nbColumns: Int): Boolean {
        val lastRowStart = (count - 1) / nbColumns * nbColumns
        return position >= lastRowStart
    }

    override fun notifyDataRefreshed() {
        if (allowHeader() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && mWidgetItems.isNotEmpty()) {
            addHeaderWidgetItem(false)
        }
        super.notifyDataRefreshed()
    }
}
