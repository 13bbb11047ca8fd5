package com.obvizo.v2.commerce.core.common.bagreminder.indicators

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.commerce.models.GBBagVariant

/**
 * The bag's articles, one row each, made by [row] (the bag reminder's row, or the bag section's with the quantity).
 */
class BagItemsAdapter(context: Context, sectionId: String, private val row: (GBBagVariant) -> GBRecyclerViewIndicator<*, *, *>) :
    GBBaseRecyclerAdapter<GBBagVariant>(context, sectionId) {

    override fun addListData(listData: List<GBBagVariant>?, cleanListBefore: Boolean) {
        addGBListIndicators(listData?.map(row), cleanListBefore)
    }

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
