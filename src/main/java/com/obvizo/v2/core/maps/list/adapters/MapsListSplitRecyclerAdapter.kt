/*
 * Turns a list of GBMaps into split-cell indicators and hands them to the base adapter. The
 * adapter then shows them as a single-column linear list.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapsListSplitCellIndicator

class MapsListSplitRecyclerAdapter(context: Context, sectionId :String) : GBBaseRecyclerAdapter<GBMaps>(context, sectionId){

    override fun addListData(
        listData: MutableList<GBMaps>?,
        cleanListBefore: Boolean
    ) {
        // A null listData gives null indics, and that null is passed straight to
        // addGBListIndicators.
        val indics = listData?.map { MapsListSplitCellIndicator(it) }

        // The flag is always true here, whatever cleanListBefore holds.
        addGBListIndicators( indics, true)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
