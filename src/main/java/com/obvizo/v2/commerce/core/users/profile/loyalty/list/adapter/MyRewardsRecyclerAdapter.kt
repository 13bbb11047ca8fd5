package com.obvizo.v2.commerce.core.users.profile.loyalty.list.adapter

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.data.requests.data.Reward
import com.obvizo.v2.commerce.core.users.profile.loyalty.list.indicator.MyRewardsItemIndicator

/**
 * Adapter to display a list of Reward
 *
 * @param context The activity/context used to display the list
 * @param sectionId The used section id
 */
class MyRewardsRecyclerAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<Reward>(context, sectionId) {
    /**
     * One reward per row, in a single vertical list.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    /**
     * A null list leaves the adapter unchanged. Each reward becomes one MyRewardsItemIndicator,
     * and true is always passed to addGBListIndicators, whatever cleanListBefore holds.
     */
    override fun addListData(listData: List<Reward>?, cleanListBefore: Boolean) {
        listData?.let {
            val listIndicators: List<GBRecyclerViewIndicator<*, *, *>> = listData.map { data -> MyRewardsItemIndicator(data) }
            addGBListIndicators(listIndicators, true)
        }
    }
}
