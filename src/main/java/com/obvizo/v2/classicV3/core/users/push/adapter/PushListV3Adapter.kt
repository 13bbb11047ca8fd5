/*
 * Shows the push history as a single-column linear list: each GBPush is wrapped in a
 * PushListV3Indicator, and the resulting rows are handed to the base adapter.
 */
package com.obvizo.v2.classicV3.core.users.push.adapter

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.classicV3.core.users.push.indicator.PushListV3Indicator
import com.obvizo.v2.core.data.models.GBPush

/**
 * The push history: one PushListV3Indicator row per push.
 */
class PushListV3Adapter(context: Context, adapterConfigs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GBPush>(context, adapterConfigs, sectionId) {

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1

    override fun addListData(listData: MutableList<GBPush>?, cleanListBefore: Boolean) {
        // A null list is treated as empty, and cleanListBefore is passed through unchanged.
        addGBListIndicators(listData.orEmpty().map { PushListV3Indicator(it) }, cleanListBefore)
    }
}
