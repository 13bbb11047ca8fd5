/*
 * Turns a loaded item list into a vertical list of map widget items, one per GBMaps entry among
 * the first mNbItems items, with each item added directly to mWidgetItems. The first and last
 * items get edge spacing. Top margin and the first-item flag are applied only when the widget
 * header is disabled. Each click opens the map detail screen at that item's position.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context

import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap
import kotlin.math.min

class WidgetLoaderMapVisualList(context: Context,
                                widgetId: String,
                                listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // The !! throws on a null list, and the count is capped by mNbItems.
        val nbCells = min(itemsList!!.size, mNbItems)
        val gbItems = itemsList.subList(0, nbCells).toMutableList()
        // Clearing first keeps a repeated call from duplicating rows.
        mWidgetItems.clear()
        var hasTopTextOrSubText = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        for (i in gbItems.indices) {
            if (gbItems[i] is GBMaps) {
                val place = gbItems[i] as GBMaps
                mWidgetItems.add(GBWidgetMap.Builder(mWidgetId, 96)
                        .setPlace(place)
                        .setSpanWidth(1f)
                        .setId(place.id)
                        .setIsFirstItem(i == 0 && !hasTopTextOrSubText)
                        .setIsLastItem(i == gbItems.size - 1)
                        .setShoulApplyMarginTop(i == 0 && !hasTopTextOrSubText)
                        .setShoulApplyMarginBottom(i == gbItems.size - 1)
                        .setShouldApplyPaddingTop(i == 0)
                        .setShouldApplyPaddingBottom(i == gbItems.size - 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener { _ ->
                            startActivityWithAnim(NavigationAndDetailsFactory
                                    .createMapDetailIntent(mParentSectionWidgetId, gbItems, i, mContext), R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        }
                        .build())
            }
        }
        notifyDataRefreshed()
    }

    /**
     * Unlike the banner layout, this list asks for a border above its header.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return true
    }

    override fun getHeaderType(): Int {
        return 98
    }
}
