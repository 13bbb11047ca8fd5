/*
 * Lays out loaded podcast items as separate cells, one GBWidgetPodcast per GBSound, each added
 * straight to mWidgetItems with no wrapper. All cells are given widgetPlaylist, which the base
 * class rebuilds first. The first and last positions get the outer margins and padding, and the
 * top margin and first-item flag apply only when the widget header is hidden. A tap opens the
 * sound detail screen for the copied item list at the tapped position.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.data.Settings
import org.apache.commons.lang3.StringUtils
import kotlin.math.min

class WidgetLoaderPodcastListGrenadinePlay(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        // This runs first so that widgetPlaylist is current before the cells take it.
        super.createGBWidgetItemsFromDataList(itemsList)
        // A capped copy: 7 items with mNbItems 5 keep the first 5, and the click handlers index
        // into this copy.
        val list = ArrayList(itemsList!!.subList(0, min(itemsList.size, mNbItems)))
        mWidgetItems.clear()
        val isHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)
        // When the header is shown, the first row keeps its top padding but gets neither the
        // first-item flag nor the top margin.
        list.forEachIndexed { index, item ->
            if (item is GBSound) {
                // 108: GrenadinePlay podcast list cell
                val widget = GBWidgetPodcast.Builder(mWidgetId, 108)
                        .setGBSound(item)
                        .setPlaylist(widgetPlaylist)
                        .setId(item.id)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsFirstItem(index == 0 && !isHeaderVisible)
                        .setIsLastItem(index == list.size - 1)
                        .setShoulApplyMarginTop(index == 0 && !isHeaderVisible)
                        .setShoulApplyMarginBottom(index == list.size - 1)
                        .setShouldApplyPaddingTop(index == 0)
                        .setShouldApplyPaddingBottom(index == list.size - 1)
                        .setClickListener { _ ->
                            val service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId)
                            // The tab rule matches the banner loader: a numeric
                            // mParentSectionWidgetId becomes the tab, and anything else gives -1.
                            // The cell's own parent section id, by contrast, is read from
                            // WidgetsSettings.
                            val tab = if (StringUtils.isNumeric(mParentSectionWidgetId)) {
                                mParentSectionWidgetId.toInt()
                            } else -1
                            startActivityWithAnim(
                                    NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, list, index, mContext, service, tab, widgetId),
                                    R.anim.activity_forward_enter_lateral_animation,
                                    R.anim.activity_forward_exit_lateral_animation)
                        }
                        .build()
                mWidgetItems.add(widget)
            }
        }
        // This is called even when no cell was built, so listeners also see an empty list.
        notifyDataRefreshed()
    }

    /**
     * Unlike the banner loader, this one draws a top border on the header.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return true
    }

    override fun getHeaderType(): Int {
        return 98
    }

    /**
     * The playlist and the rows are both limited to mNbItems.
     */
    override fun hasLimitedWidgetItems(): Boolean {
        return true
    }
}
