/*
 * Feeds a list of sounds into a one-column linear recycler list as indicator rows. Each sound
 * becomes its own indicator row, and every row gets the full playlist made from the same list and
 * the adapter's subsection index.
 */
package com.obvizo.v2.core.sounds.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.list.indicators.SoundListGrenadineIndicator

class SoundListGrenadineAdapter(c: Context, sectionId: String?, private val subsectionIndex: Int) : GBBaseRecyclerAdapter<GBSound>(c, sectionId) {

    private var mListData: ArrayList<GBSound> = ArrayList()

    override fun addListData(listData: List<GBSound>?, cleanListBefore: Boolean) {
        val list = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        listData?.apply {
            // The playlist is built once per call and shared by every row rather than rebuilt per
            // item.
            val playerSoundList: List<PlayerSound> = GBSoundDataParser.parseListGBSoundToPlaylist(listData)

            listData.forEach { item ->
                list.add(SoundListGrenadineIndicator(item, playerSoundList, subsectionIndex))
            }

            // The stored copy is replaced only when data is given; a null list keeps the old copy
            // but still passes an empty indicator list on.
            mListData.clear()
            mListData.addAll(listData)
        }

        addGBListIndicators(list, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
