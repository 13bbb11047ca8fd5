package com.obvizo.v2.commerce.core.checkout.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

/**
 * A block of the checkout that works on the checkout's view model by itself (user forms, customer
 * note...), as a cell of the checkout's list: made and set up once for the section, and never
 * shared with another block.
 */
class CommerceCheckoutBlockIndicator<V : View>(private val make: (Context) -> V, private val setUp: (V, String) -> Unit) :
    GBRecyclerViewIndicator<V, Unit?, CommonListCellBaseUIParameters>(null) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): V = make(context!!)

    override fun initCell(viewHolder: GBRecyclerViewHolder<V>?, uiParams: CommonListCellBaseUIParameters?) {
        setUp(viewHolder!!.view, uiParams!!.mSectionId)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<V>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParams: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters =
        CommonListCellBaseUIParameters().generateParameters(sectionId)

    override fun isViewAllowedReuse(): Boolean = false
}
