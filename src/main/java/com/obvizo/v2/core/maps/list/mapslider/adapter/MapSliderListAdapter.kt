/*
 * Builds a horizontal, single-column strip of map places by wrapping each GBMaps in a
 * MapSliderListCellIndicator and handing the list to the base adapter. When more than two places
 * are loaded, it reports a count a thousand times the real one and maps every position back with a
 * remainder, so the strip scrolls as a loop. selectIndicator pushes the chosen place's id into
 * every indicator and then redraws all cells.
 */
package com.obvizo.v2.core.maps.list.mapslider.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.indicator.MapSliderListCellIndicator

class MapSliderListAdapter constructor(context: Context, sectionId: String) : GBBaseRecyclerAdapter<GBMaps>(context, sectionId) {

    var carouselEnabled: Boolean = true
        private set

    override fun getGBColumnsCount(): Int = 1

    override fun getAdapterConfigs(): GBBaseAdapterConfigs {
        return GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(RecyclerView.HORIZONTAL)
                .build()
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    public override fun addListData(listData: List<GBMaps>?, cleanListBefore: Boolean) {
        val indicators: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()
        if (listData != null)
            for (item in listData) indicators.add(MapSliderListCellIndicator(item))

        addGBListIndicators(indicators, cleanListBefore)
        // Carousel mode needs at least three indicators. With 0 to 2 the real count is reported;
        // with 3 places getItemCount returns 3000.
        carouselEnabled = gbListRecycleViewIndicatores.size > 2
    }

    // In carousel mode the items are repeated so the list can be scrolled endlessly
    fun getCarrouselItemsCount(): Int = if (carouselEnabled) getGBItemsCount() * 1000 else getGBItemsCount()

    /**
     * pos indexes the loaded indicator list directly, so it must lie between 0 and the real count
     * minus one.
     */
    fun selectIndicator(pos: Int) {
        val item = gbListRecycleViewIndicatores[pos].objectData as GBItem
        val selectedItemId = item.id
        val itemIt = gbListRecycleViewIndicatores.iterator()
        while (itemIt.hasNext()) {
            val itemIndicator = itemIt.next() as MapSliderListCellIndicator
            itemIndicator.setSelectedItemId(selectedItemId)
        }

        // A full refresh is used because any cell's selection state may have changed, not just the
        // old and new ones.
        notifyDataSetChanged()
    }

    /**
     * With no items this returns 0, so the remainders below, which would divide by zero, are never
     * reached.
     */
    override fun getItemCount(): Int = if (getGBItemsCount() > 0) getCarrouselItemsCount() else 0

    override fun onBindViewHolder(holder: GBRecyclerViewHolder<*>, position: Int) {
        // With 4 places, position 2101 binds place 2101 % 4 = 1.
        super.onBindViewHolder(holder, position.rem(getGBItemsCount()))

    }

    override fun getItemViewType(position: Int): Int {
        // The same remainder as in binding keeps each position's view type matched to the place
        // bound there.
        return super.getItemViewType(position.rem(getGBItemsCount()))
    }
}
