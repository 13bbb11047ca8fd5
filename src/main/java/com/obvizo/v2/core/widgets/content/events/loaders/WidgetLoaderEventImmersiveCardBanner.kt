/*
 * Turns loaded content items into a single banner widget item that holds up to mNbItems event
 * cards, then tells the listener the data changed. Items that are not GBEvent are skipped but
 * still count toward the cap, and they keep their place in the list passed to the detail screen.
 */
package com.obvizo.v2.core.widgets.content.events.loaders

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent

class WidgetLoaderEventImmersiveCardBanner(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : BaseWidgetLoaderEvent(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>) {
        // Copying the subList view detaches the kept items from itemsList, so the list captured by
        // the click listeners stays stable; e.g. 5 items with mNbItems 3 keeps indices 0–2.
        val itemsToKeep = ArrayList(itemsList.subList(0, Math.min(itemsList.size, mNbItems)))
        val gbWidgetItemsList: MutableList<GBWidgetItem> = ArrayList()
        // Cleared before rebuilding so repeated loads replace the cards rather than append to
        // them.
        mWidgetItems.clear()
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        for ((index, item) in itemsToKeep.withIndex()) {
            if (item is GBEvent) {
                // First and last flags follow the index in itemsToKeep, so a non-event item at
                // either end leaves no card flagged there.
                gbWidgetItemsList.add(GBWidgetEvent.Builder(mWidgetId, 112)
                    .setGBEvent(item)
                    .setSpanWidth(1.0f)
                    .setId(item.id)
                    .setIsFirstItem(index == 0)
                    .setIsLastItem(index == itemsToKeep.size - 1)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setClickListener {
                        // Passing the whole kept list plus this index lets the detail screen open
                        // on the tapped event.
                        startActivityWithAnim(
                            NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, itemsToKeep, index, mContext),
                            R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation
                        )
                    }.build())
            }
        }

        // Wrap all event items into a single banner item
        if (!gbWidgetItemsList.isEmpty()) {
            // Top margin and first-item status apply only when no header sits above the banner.
            mWidgetItems.add(
                GBWidgetBannerItem.Builder(mWidgetId, 106)
                    .setWidgetItemsList(gbWidgetItemsList)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!headerEnabled)
                    .setIsLastItem(true)
                    .build()
            )
        }
        // Runs even when no banner was built, so an empty result still reaches the listener.
        notifyDataRefreshed()
    }
    override fun getHeaderType() = 98
    override fun applyTopBorderToHeader() = false

}
