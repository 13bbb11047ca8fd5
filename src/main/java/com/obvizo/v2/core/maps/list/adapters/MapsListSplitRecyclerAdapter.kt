package com.obvizo.v2.core.maps.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapsListSplitCellIndicator

class MapsListSplitRecyclerAdapter(context: Context, sectionId :String) : GBBaseRecyclerAdapter<GBMaps>(context, sectionId){

    override fun addListData(
        listData: MutableList<GBMaps>?,
        cleanListBefore: Boolean
    ) {
        // One split cell per map, in list order; a null listData gives null here.
        val indics = listData?.map { MapsListSplitCellIndicator(it) }

        // The cast is to a nullable type, so a null list passes through as null.
        addGBListIndicators( indics as ArrayList<GBRecyclerViewIndicator<*, *, *>>?, true)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
