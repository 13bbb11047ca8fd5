package com.obvizo.v2.commerce.core.checkout.adapter

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator

/**
 * The checkout's blocks, one list cell each (shipping method, payment method, order lines...).
 * The card forms that a block opens go through the checkout's fragment manager.
 */
class CommerceCheckoutOrderAdapter(context: Context, sectionId: String, val fragmentManager: FragmentManager) :
    GBBaseRecyclerAdapter<GBRecyclerViewIndicator<*, *, *>>(context, sectionId) {

    override fun addListData(listData: List<GBRecyclerViewIndicator<*, *, *>>?, cleanListBefore: Boolean) {
        addGBListIndicators(listData ?: emptyList(), cleanListBefore)
        notifyDataSetChanged()
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount(): Int = 1
}
