package com.obvizo.v2.core.common.views.shadow.v2.data

import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.GridShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ListShadowDrawingInfo

/**
 * The place of a cell among the cells of its widget, which share one shadow.
 */
abstract class ShadowListAbstract<T : AbsShadowDrawingInfo>(val widgetId: String)

/**
 * A cell of a widget laid out in a list.
 */
class ShadowListInfo(widgetId: String, val isFirstItem: Boolean, val isLastItem: Boolean) :
    ShadowListAbstract<ListShadowDrawingInfo>(widgetId)

/**
 * A cell of a widget laid out in a grid.
 */
class ShadowGridInfo(
    widgetId: String,
    val isFirstRow: Boolean,
    val isLastRow: Boolean,
    val isFirstColumn: Boolean,
    val isLastColumn: Boolean
) : ShadowListAbstract<GridShadowDrawingInfo>(widgetId)
