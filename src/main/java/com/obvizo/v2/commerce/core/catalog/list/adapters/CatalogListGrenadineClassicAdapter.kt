/*
 * Builds the catalog list for the Grenadine classic template: it wraps each variant in one
 * indicator and shows them in a single-column linear list.
 */
package com.obvizo.v2.commerce.core.catalog.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.catalog.list.indicators.CatalogListGrenadineClassicIndicator
import com.obvizo.v2.core.data.commerce.models.GBVariant

class CatalogListGrenadineClassicAdapter(c: Context, sectionId: String) : CatalogListBaseAdapter(c, sectionId) {

    /**
     * A null list still forwards an empty list with the same cleanListBefore flag, so the base
     * adapter decides what clearing means.
     */
    override fun addListData(listData: List<GBVariant>?, cleanListBefore: Boolean) {
        val adapterList: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()

        listData?.run {
            for (i in this) {
                adapterList.add(CatalogListGrenadineClassicIndicator(i))
            }
        }

        addGBListIndicators(adapterList, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType =
        GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    /**
     * One column, matching the linear layout manager above.
     */
    override fun getGBColumnsCount() = 1
}
