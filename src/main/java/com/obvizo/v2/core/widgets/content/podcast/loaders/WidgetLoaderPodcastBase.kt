/*
 * Base for podcast widget loaders. On each data load it empties widgetPlaylist and refills it with
 * one PlayerSound per GBSound among the items, skipping other item kinds, so subclasses can give
 * all their cells the same playlist.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import kotlin.math.min

abstract class WidgetLoaderPodcastBase(private val context: Context, val widgetId: String, private val listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener) {

    /**
     * Rebuilt from scratch on every load, and left empty when the list is null or holds no sounds.
     */
    protected val widgetPlaylist = ArrayList<PlayerSound>()

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        widgetPlaylist.clear()
        if (itemsList != null) {
            // Only the displayed items go into the playlist when the widget limits its item count
            val items = if (hasLimitedWidgetItems()) itemsList.subList(0, min(itemsList.size, mNbItems)) else itemsList
            items.forEach { item ->
                if (item is GBSound) {
                    widgetPlaylist.add(GBSoundDataParser.parseGBSoundToGBPlayerSound(item))
                }
            }
        }
    }

    /**
     * Returning true caps the playlist at the first mNbItems items; for example, 10 items with a
     * limit of 4 keep 4.
     */
    abstract fun hasLimitedWidgetItems() : Boolean
}
