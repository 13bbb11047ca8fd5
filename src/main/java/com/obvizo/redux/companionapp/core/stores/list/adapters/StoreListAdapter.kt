/*
 * Turns a list of stores into rows of a single-column vertical recycler list, wrapping each store
 * in a StoreListIndicator. That indicator handles how the row is drawn.
 */
package com.obvizo.redux.companionapp.core.stores.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.indicators.StoreListIndicator

class StoreListAdapter(
    activity: Context?,
    adapterConfigs: GBBaseAdapterConfigs?,
    sectionId: String?
) : GBBaseRecyclerAdapter<BaseStoreManagement<*, *>>(activity, adapterConfigs, sectionId) {

    override fun addListData(listData: List<BaseStoreManagement<*, *>>?, cleanListBefore: Boolean) {

        val gbRecyclerViewIndicators: MutableList<GBRecyclerViewIndicator<*, *, *>> = mutableListOf()
        listData?.forEach {
            val indicator = StoreListIndicator(it)
            gbRecyclerViewIndicators.add(indicator)
        }

        // The flag is always passed as true, whatever cleanListBefore says, so every call replaces
        // the rows. A null or empty listData leaves the adapter with no rows.
        this.addGBListIndicators(gbRecyclerViewIndicators, true)
    }


    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
