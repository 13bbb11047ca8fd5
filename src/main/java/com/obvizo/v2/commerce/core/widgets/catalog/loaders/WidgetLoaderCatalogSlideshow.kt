/*
 * Turns a fetched list of catalog variants into one full-width, auto-scrolling pager banner for
 * the slideshow widget. createGBWidgetItemsFromDataList caps the list at mNbItems, drops nulls,
 * and wraps each variant in a GBWidgetVariant. It then nests them all in a single
 * GBWidgetBannerItem, replacing whatever mWidgetItems held before. It always ends with
 * notifyDataRefreshed, even when no banner was added.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.loaders

import android.content.Context
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.commerce.core.widgets.catalog.WidgetLoaderContentCommerce
import com.obvizo.v2.commerce.core.widgets.catalog.data.GBWidgetVariant
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetUtils
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * Loader for the Slideshow widget
 */
class WidgetLoaderCatalogSlideshow(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener): WidgetLoaderContentCommerce(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBVariant?>?) {
        // The input must be non-null, or !! throws; it keeps the first min(size, mNbItems)
        // entries, so 10 items with mNbItems 5 keep 5, and 3 items keep all 3.
        val list = ArrayList(itemsList!!.subList(0, (itemsList.size).coerceAtMost(mNbItems)))

        // Clearing first makes each call replace the previous items instead of appending to them.
        mWidgetItems.clear()
        // Nulls are removed after the cap, so 5 kept entries containing one null give 4 slides.
        val slideshowItems =  list.filterNotNull()
            .map {
                GBWidgetVariant.Builder(mWidgetId, 85)
                    .setVariant(it)
                    .setId(it.id)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .build()
            }

        // With no slides, mWidgetItems stays empty instead of holding an empty banner.
        if (slideshowItems.isNotEmpty()) {
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 20)
                .setOnlyVerticalMargin(false)
                .setWidgetItemsList(slideshowItems)
                .setDisplayPagerIndicator(true)
                .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                .setEnablePagerImmersiveFeedback(true)
                .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                .setSpanWidth(1f)
                .setId(mWidgetId + "_BANNER")
                .setShoulApplyMarginBottom(true)
                .setShoulApplyMarginTop(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyRightCorners(true)
                .setShouldApplyLeftCorners(true)
                .setAutoScrollAuthorized(true)
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .build())
        }

        // Listeners are notified on every call, including when the list produced no banner.
        notifyDataRefreshed()
    }

    /**
     * This returns true regardless of the loaded data.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return true
    }
}
