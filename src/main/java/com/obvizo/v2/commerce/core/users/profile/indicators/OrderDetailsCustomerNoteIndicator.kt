/*
 * Binds an order's customer note to a recycler row. The base indicator gets a new
 * OrderDetailCustomerNoteCell from getViewCell, sets it up once through initCell with the
 * section's UI parameters, and on each refresh fills in the localized title, the order's note text
 * and a visible divider.
 */
package com.obvizo.v2.commerce.core.users.profile.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.users.profile.OrderUIParameters
import com.obvizo.v2.commerce.core.users.profile.views.OrderDetailCustomerNoteCell
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages

class OrderDetailsCustomerNoteIndicator(dataObject: GBOrder) : GBRecyclerViewIndicator<OrderDetailCustomerNoteCell, GBOrder, OrderUIParameters>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): OrderDetailCustomerNoteCell {
        return OrderDetailCustomerNoteCell(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<OrderDetailCustomerNoteCell>?, uiParameters: OrderUIParameters?) {
        // A null uiParameters throws a NullPointerException here, while a missing view holder or
        // view is skipped.
        viewHolder?.view?.init(uiParameters!!)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<OrderDetailCustomerNoteCell>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: OrderUIParameters?, position: Int, columnPosition: Int) {
        viewHolder?.view?.run {
            setCustomerNoteTitle(Languages.getCommerceOrderCustomerNoteTitle())
        }

        viewHolder?.view?.run {
            // objectData is the base-class field, which here holds the order passed to the
            // constructor.
            setCustomerNoteText(objectData.customerNote)
        }

        viewHolder?.view?.run {
            showDivider(true)
        }
    }

    override fun getUIParameters(sectionId: String?): OrderUIParameters {
        // Parameters are built again for the given section id on each call.
        return OrderUIParameters().generateParameters(sectionId)
    }

}
