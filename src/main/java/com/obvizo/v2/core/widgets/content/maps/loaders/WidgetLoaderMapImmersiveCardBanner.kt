/*
 * Builds one horizontal banner widget item from a loaded item list, with one map cell inside it
 * for each map entry among the first mNbItems items. createGBWidgetItemsFromDataList trims the
 * list, wraps each GBMaps in a map cell whose click opens the map detail screen, and places all
 * the cells in a single banner item in mWidgetItems. It then calls notifyDataRefreshed. The header
 * uses type 98 and gets no top border.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context

import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap
import kotlin.math.min

class WidgetLoaderMapImmersiveCardBanner(context: Context,
                                         widgetId: String,
                                         listener: WidgetLoader.WidgetLoaderListener) :
        WidgetLoaderMapBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // The list must not be null, because the !! throws on null. The cell count is capped, so
        // 12 loaded items with mNbItems of 5 give 5 candidates.
        val nbCells = min(itemsList!!.size, mNbItems)
        // The click listeners capture this trimmed list and the index i, so the detail screen
        // receives the same items and the tapped position within them.
        val gbItems = itemsList.subList(0, nbCells).toMutableList()
        // Clearing first means a repeated call rebuilds the items rather than appending a second
        // banner.
        mWidgetItems.clear()

        var isTopHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        val maps = ArrayList<GBWidgetItem>()
        for (i in gbItems.indices) {
            // Items that are not GBMaps are skipped, but i still counts them, so the first and
            // last flags and the detail index are positions in gbItems, not in maps.
            if (gbItems[i] is GBMaps) {
                val place = gbItems[i] as GBMaps
                maps.add(GBWidgetMap.Builder(mWidgetId, 111)
                        .setPlace(place)
                        .setSpanWidth(1f)
                        .setId(place.id)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == gbItems.size - 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener { _ ->
                            startActivityWithAnim(NavigationAndDetailsFactory
                                    .createMapDetailIntent(mParentSectionWidgetId, gbItems, i, mContext), R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        }
                        .build())
            }
        }

        // With no maps, no banner is added, but listeners are still notified.
        if (maps.isNotEmpty()) {
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 106)
                    .setWidgetItemsList(maps)
                    .setId("${mWidgetId}_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!isTopHeaderVisible)
                    .setShoulApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!isTopHeaderVisible)
                    .setIsLastItem(true)
                    .build())
        }

        notifyDataRefreshed()
    }

    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    override fun getHeaderType(): Int {
        return 98
    }
}
