/*
 * A one-column linear adapter. Card lists come in through addListData, which wraps each card
 * before handing the indicators to the base adapter.
 */
package com.obvizo.v2.core.loyalty.punch.adapter

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.loyalty.punch.data.GBPunchCard
import com.obvizo.v2.core.loyalty.punch.indicator.LoyaltyPunchCardIndicator

/**
 * The punch cards of a loyalty section: one LoyaltyPunchCardIndicator row per card.
 */
class LoyaltyPunchCardsAdapter(context: Context, adapterConfigs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GBPunchCard>(context, adapterConfigs, sectionId) {

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1

    override fun addListData(listData: MutableList<GBPunchCard>?, cleanListBefore: Boolean) {
        // A null list counts as empty, so with cleanListBefore set the call just clears the rows.
        addGBListIndicators(listData.orEmpty().map { LoyaltyPunchCardIndicator(it) }, cleanListBefore)
    }
}
