/*
 * Turns the loaded items into a single banner of podcast cards. After the base class refills
 * widgetPlaylist, the first mNbItems items are copied, and each GBSound becomes a card that is
 * given that playlist. The cards are then wrapped in one GBWidgetBannerItem, which becomes the
 * only entry in mWidgetItems. Tapping a card opens the sound detail screen for the whole copied
 * list at that card's position, and notifyDataRefreshed reports the rebuilt items.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.data.Settings
import org.apache.commons.lang3.StringUtils
import kotlin.math.min

class WidgetLoaderPodcastImmersiveCardBanner(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        // This call must come first, because the cards below take widgetPlaylist, which it
        // rebuilds.
        super.createGBWidgetItemsFromDataList(itemsList)
        // This is a copy of the first mNbItems items, and the click handlers capture it. Its
        // indices, counting non-sound items too, are what the detail screen receives.
        val list = ArrayList(itemsList!!.subList(0, min(itemsList.size, mNbItems)))
        mWidgetItems.clear()
        // The header setting decides whether the banner counts as the first item and gets a top
        // margin.
        val isHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)
        val bannerItems = ArrayList<GBWidgetItem>()
        // i is the position in list, the same index later passed with list to the detail intent.
        list.forEachIndexed { i, item ->
            if (item is GBSound) {
                bannerItems.add(
                        // 116: immersive podcast card cell
                        GBWidgetPodcast.Builder(mWidgetId, 116)
                                .setGBSound(item)
                                .setPlaylist(widgetPlaylist)
                                .setId(item.id)
                                .setIsFirstItem(i == 0)
                                .setIsLastItem(i == list.size - 1)
                                .setParentWidgetSectionId(mParentSectionWidgetId)
                                .setClickListener { _ ->
                                    val service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId)
                                    // A numeric section id becomes the tab number, so "3" gives 3.
                                    // Anything else, such as "home" or an empty id, gives -1.
                                    val tab = if (StringUtils.isNumeric(mParentSectionWidgetId)) {
                                        mParentSectionWidgetId.toInt()
                                    } else -1
                                    startActivityWithAnim(
                                            NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, list, i, mContext, service, tab, widgetId),
                                            R.anim.activity_forward_enter_lateral_animation,
                                            R.anim.activity_forward_exit_lateral_animation)
                                }
                                .build()
                )
            }
        }

        // When there are no sounds nothing is added, and the widget is refreshed with an empty
        // item list. When the header is hidden, the banner itself is marked first and takes the
        // top margin.
        if (bannerItems.isNotEmpty()) {
            // 106: banner container holding the cards
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 106)
                    .setWidgetItemsList(bannerItems)
                    .setId("${mWidgetId}_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!isHeaderVisible)
                    .setShoulApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!isHeaderVisible)
                    .setIsLastItem(true)
                    .build())
        }
        notifyDataRefreshed()
    }

    /**
     * Unlike the list layout, no top border is drawn on the header above this banner.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    override fun getHeaderType(): Int {
        return 98
    }

    /**
     * Both the playlist and the cards are cut to mNbItems.
     */
    override fun hasLimitedWidgetItems(): Boolean {
        return true
    }
}
