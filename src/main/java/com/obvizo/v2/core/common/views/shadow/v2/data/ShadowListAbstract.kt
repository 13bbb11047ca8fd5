package com.obvizo.v2.core.common.views.shadow.v2.data

import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.GridShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ListShadowDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

/**
 * The place of a cell among the cells of its widget, which share one shadow.
 */
abstract class ShadowListAbstract<T : AbsShadowDrawingInfo>(val widgetId: String, val paddings: GBPadding = GBPadding()) {
    /** Whether the cell opens, or closes, its group (a grid's first or last row). */
    abstract val isFirst: Boolean
    abstract val isLast: Boolean
}

/**
 * A cell of a widget laid out in a list.
 */
class ShadowListInfo(widgetId: String, val isFirstItem: Boolean, val isLastItem: Boolean, gbPadding: GBPadding = GBPadding()) :
    ShadowListAbstract<ListShadowDrawingInfo>(widgetId, gbPadding) {
    override val isFirst get() = isFirstItem
    override val isLast get() = isLastItem
}

/**
 * A cell of a widget laid out in a grid.
 */
class ShadowGridInfo(
    widgetId: String,
    val isFirstRow: Boolean,
    val isLastRow: Boolean,
    val isFirstColumn: Boolean,
    val isLastColumn: Boolean
) : ShadowListAbstract<GridShadowDrawingInfo>(widgetId) {
    override val isFirst get() = isFirstRow
    override val isLast get() = isLastRow
}
