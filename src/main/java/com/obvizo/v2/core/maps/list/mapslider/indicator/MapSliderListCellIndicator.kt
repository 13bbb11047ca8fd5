/*
 * Binds one GBMaps place to a MapSliderCell for the slider adapter. The base indicator creates the
 * cell, initCell applies the section's style parameters to it, and refreshCell fills in the title,
 * distance, address, selection and thumbnail on each bind. The adapter sets the selected id on
 * each indicator from outside. The cell is drawn as selected only when that id equals this place's
 * id.
 */
package com.obvizo.v2.core.maps.list.mapslider.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell.MapSliderCellUIParams

class MapSliderListCellIndicator constructor(item: GBMaps) : GBRecyclerViewIndicator<MapSliderCell, GBMaps, MapSliderCellUIParams>(item) {

    /**
     * Holds the id passed to setSelectedItemId, and refreshCell compares it with this place's id.
     */
    private var mSelectedItemId: String = ""

    override fun getViewCell(context: Context, parent: ViewGroup?): MapSliderCell {
        return MapSliderCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<MapSliderCell>, uiParameters: MapSliderCellUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapSliderCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: MapSliderCellUIParams, position: Int, columnPosition: Int) {
        val cellView = viewHolder.view

        // Title
        when(objectData.isAvailableForSubscription){
            // Places not available for subscription use the overload without a size. Those that
            // are available also pass the section's title font size.
            false ->   cellView.titleView.configurePremiumItem(objectData.title, true)
            true ->  cellView.titleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title, true)
        }


        // Distance
        if (Utils.isStringValid(objectData.distanceString)) {
            // The distance label is shown only when Utils.isStringValid accepts the place's
            // distance string.
            cellView.distanceView.visibility = View.VISIBLE
            cellView.distanceView.text = objectData.distanceString
        } else {
            // A recycled cell must not keep the previous place's distance.
            cellView.distanceView.visibility = View.GONE
        }

        // Address
        if (Utils.isStringValid(objectData.address)) {
            cellView.addressContainer.visibility = View.VISIBLE
            cellView.addressText.text = objectData.address
        } else {
            // As with the distance, hiding the container keeps a recycled cell from showing the
            // previous place's address.
            cellView.addressContainer.visibility = View.GONE
        }

        // Selected item
        if(mSelectedItemId==objectData.id){
            // The selection is set in both branches, so a recycled cell loses the shadow of a
            // place that was selected before.
            cellView.setIsSelected(true)
        }
        else{
            cellView.setIsSelected(false)
        }

        // Image
        DataManager.instance().loadItemImage(objectData.thumbnail, cellView.thumbImage, uiParameters.mDefaultBitmap)

    }

    override fun getUIParameters(sectionId: String): MapSliderCellUIParams {
        // A new parameter set is built from the section's settings on every call.
        return MapSliderCellUIParams().generateParameters(sectionId)
    }

    fun setSelectedItemId(selectedItemId: String) {
        // The new id shows only at the next refreshCell, which is why selectIndicator follows it
        // with notifyDataSetChanged.
        mSelectedItemId = selectedItemId
    }
}
