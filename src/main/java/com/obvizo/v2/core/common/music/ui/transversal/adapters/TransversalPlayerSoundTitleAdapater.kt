/*
 * Horizontal, single-column recycler adapter that turns each PlayerSound into a
 * TransversalPlayerSoundTitleIndicator. Every indicator gets the same cellWidthLiveData, so one
 * width value sizes all title cells whenever they are refreshed.
 */
package com.obvizo.v2.core.common.music.ui.transversal.adapters

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.ui.transversal.indicators.TransversalPlayerSoundTitleIndicator

class TransversalPlayerSoundTitleAdapater(
    c: Context,
    sectionId: String?,
    private var cellWidthLiveData: LiveData<Int>
) : GBBaseRecyclerAdapter<PlayerSound>(
    c, GBBaseAdapterConfigs.Builder()
        .setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL)
        .build(), sectionId
) {

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    /**
     * A null listData adds no indicators. addGBListIndicators is still called with the empty list
     * and the given cleanListBefore flag. Indicators keep the order of listData.
     */
    override fun addListData(listData: MutableList<PlayerSound>?, cleanListBefore: Boolean) {
        val list: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()
        listData?.forEach {
            list.add(
                TransversalPlayerSoundTitleIndicator(
                    it,
                    cellWidthLiveData
                )
            )
        }
        addGBListIndicators(list, cleanListBefore)
    }
}
