/*
 * Turns GlobalActionEntity items into ActionListIndicator objects and hands them to the
 * GBBaseRecyclerAdapter base class. The base class shows them in a linear layout with one column.
 */
package com.obvizo.redux.companionapp.core.actions.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.companionapp.core.actions.list.indicators.ActionListIndicator
import com.obvizo.redux.companionapp.models.GlobalActionEntity

import java.util.ArrayList

class ActionListAdapter(activity: Context?,
                        adapterConfigs: GBBaseAdapterConfigs?,
                        sectionId: String?)
    : GBBaseRecyclerAdapter<GlobalActionEntity>(activity, adapterConfigs, sectionId) {

    /**
     * A null listData leaves the indicator list empty, and that empty list is still passed on.
     * Indicators keep the input order, one per entity.
     */
    override fun addListData(listData: List<GlobalActionEntity>?, cleanListBefore: Boolean) {
        var indicatorsList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        listData?.forEach {
            val indicator = ActionListIndicator(it)

            indicatorsList.add(indicator)
        }

        // This call passes true no matter what the cleanListBefore argument holds.
        addGBListIndicators(indicatorsList, true)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
