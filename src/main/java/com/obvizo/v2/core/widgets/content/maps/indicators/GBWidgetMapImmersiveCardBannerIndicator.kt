/*
 * Binds one place widget item to a maps immersive card banner cell. It supplies the cell type, the
 * image url from the place's thumbnail and UI parameters built from the item's section and widget
 * ids. After the base refresh, refreshCell fills the title, the top and first bottom info lines
 * from their templates, the address and the distance.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap
import com.obvizo.v2.core.widgets.content.maps.views.WMapImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.maps.views.WMapImmersiveCardBannerCell.WMapImmersiveCardBannerCellUIParameters

/**
 * A place of a maps immersive card banner (item type 111): its name, infos, address and distance.
 */
class GBWidgetMapImmersiveCardBannerIndicator(item: GBWidgetItem) : GBWidgetImmersiveCardBannerIndicator(item) {

    override fun getObjectData(): GBWidgetMap = widgetItem as GBWidgetMap

    override fun getImageUrl(): String? = objectData.place.getXXLargeThumbnailByDensity()

    override fun getViewCell(context: Context, parent: ViewGroup) = WMapImmersiveCardBannerCell(context)

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        // Ignores the sectionId argument and uses the item's own parent section id.
        return WMapImmersiveCardBannerCellUIParameters().generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition)
        val cell = holder.view as WMapImmersiveCardBannerCell
        val params = uiParameters as WMapImmersiveCardBannerCellUIParameters
        val place = objectData.place
        cell.mTitleView.configurePremiumItem(place.title)
        show(cell.mInfosTopView, params.mInfosTopEnabled, place.replaceTagsInString(params.mInfosTopTemplate))
        show(cell.mInfosBottom1View, params.mInfosBottom1Enabled, place.replaceTagsInString(params.mInfosBottom1Template))
        show(cell.mBottomInfoText, params.mShowAddress, place.address)
        // Mirrors the address text's visibility, so it has to follow the show call above.
        cell.mBottomInfoContainer.visibility = cell.mBottomInfoText.visibility
        // Unlike the other lines, the distance has no flag in the parameters; only the string
        // itself decides what show does with it.
        show(cell.mDistance, true, place.distanceString)
    }
}
