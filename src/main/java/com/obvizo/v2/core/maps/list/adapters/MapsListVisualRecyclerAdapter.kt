/*
 * Turns a list of GBMaps into visual-cell indicators and lays them out as a single-column linear
 * list. The base adapter stores and binds the cells.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapListVisualCellIndicator

class MapsListVisualRecyclerAdapter(context: Context, sectionId : String) :
    GBBaseRecyclerAdapter<GBMaps>(context, sectionId){

    override fun addListData(
        listData: MutableList<GBMaps>?,
        cleanListBefore: Boolean
    ) {
        val gbIndicatorList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        // With null input the loop is skipped, so an empty list, not null, goes to
        // addGBListIndicators.
        if (listData != null) {
            for (currentMap: GBMaps in listData) {
                val mapListVisualCellIndicator = MapListVisualCellIndicator(currentMap)
                gbIndicatorList.add(mapListVisualCellIndicator)
            }
        }

        // Passes true as the second argument every time, ignoring cleanListBefore.
        addGBListIndicators(gbIndicatorList, true)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int = 1
}
