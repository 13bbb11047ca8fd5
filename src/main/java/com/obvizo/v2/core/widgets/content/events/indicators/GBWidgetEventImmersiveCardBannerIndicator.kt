/*
 * Binds one event widget item to an immersive card banner cell. It supplies the cell type, the
 * image url from the event's thumbnail and UI parameters built from the item's section and widget
 * ids. After the base refresh, refreshCell fills the date bullet, title, bottom infos and address.
 */
package com.obvizo.v2.core.widgets.content.events.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent
import com.obvizo.v2.core.widgets.content.events.views.WEventImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.events.views.WEventImmersiveCardBannerCell.WEventImmersiveCardBannerCellUIParameters
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An event of an events immersive card banner (item type 112): its date bullet, title, infos and
 * address.
 */
class GBWidgetEventImmersiveCardBannerIndicator(item: GBWidgetItem) : GBWidgetImmersiveCardBannerIndicator(item) {

    override fun getObjectData(): GBWidgetEvent = widgetItem as GBWidgetEvent

    override fun getImageUrl(): String? = objectData.gbEvent.getXXLargeThumbnailByDensity()

    override fun getViewCell(context: Context, parent: ViewGroup) = WEventImmersiveCardBannerCell(context)

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        // The sectionId argument goes unused; the parameters come from the item's own parent
        // section id and widget id.
        return WEventImmersiveCardBannerCellUIParameters().generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition)
        val cell = holder.view as WEventImmersiveCardBannerCell
        val params = uiParameters as WEventImmersiveCardBannerCellUIParameters
        val event = objectData.gbEvent
        val date = event.dateObject
        // The bullet needs both the flag and a date; otherwise setDateText gets nulls and false,
        // so each bind writes the bullet, even on a recycled cell. For a date on 5 March, "d"
        // gives 5 with no leading zero and "MMM" gives the locale's short month, Mar in English.
        if (params.mShowDate && date != null) {
            cell.setDateText(SimpleDateFormat("d", Locale.getDefault()).format(date),
                SimpleDateFormat("MMM", Locale.getDefault()).format(date), null, event.isAllDay)
        } else {
            cell.setDateText(null, null, null, false)
        }
        cell.mInfosTopView.visibility = View.GONE
        cell.mTitleView.configurePremiumItem(event.title)
        show(cell.mInfosBottomView, params.mInfosBottomEnabled, event.replaceTagsInString(params.mInfosBottomTemplate))
        show(cell.mBottomInfoText, params.mShowAddress, event.address)
        // Copies the address text's visibility, so it must run after the show call above; the
        // container hides along with the address.
        cell.mBottomInfoContainer.visibility = cell.mBottomInfoText.visibility
    }
}
