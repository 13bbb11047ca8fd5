/*
 * Turns a widget item into a promo subscription banner row in a recycler list. getViewCell creates
 * a new WPromoSubscriptionCell, and getUIParameters builds that cell's settings from the section
 * and widget ids. initCell then binds those parameters to the cell, applies margins and corners,
 * shows a valid background image and connects the action button to subscription navigation.
 * initCell expects exactly the cell and parameter types that the other two methods produce.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell.PromoSubscriptionCellUIparams
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator

class GBWidgetPromoBannerSubscriptionIndicator(widgetItem: GBWidgetItem) :
    WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): View {
        return WPromoSubscriptionCell(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        // Both casts fail unless the parameters came from getUIParameters and the holder's view
        // came from getViewCell.
        val iparams = uiParameters as PromoSubscriptionCellUIparams
        val cell = gbRecyclerViewHolder.itemView as WPromoSubscriptionCell
        cell.initUI(iparams)
        super.manageMargins(cell, uiParameters, 0, 1, false)
        super.manageWidgetCorners(cell, uiParameters)


        // The image view is made visible only for a valid image; otherwise its visibility stays as
        // the layout set it.
        iparams.backgroundImage?.let {
            if (it.isValid) {
                cell.viewBackgroundImage?.visibility = View.VISIBLE
                cell.viewBackgroundImage?.setGBSettingsImage(iparams.backgroundImage, true)
            }
        }

        if (iparams.actionButtonDisplay) {
            cell.viewButton?.setOnClickListener {
                NavigationV3Utils.initSubscriptionNavigation(cell.context, true)
            }

        }
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return PromoSubscriptionCellUIparams().generateWidgetParameters(sectionId, widgetItem.widgetId)
    }

    override fun isViewAllowedReuse() = false
}
