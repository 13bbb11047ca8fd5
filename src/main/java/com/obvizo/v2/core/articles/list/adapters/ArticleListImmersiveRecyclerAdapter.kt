/*
 * Shows articles as a single-column linear list from input typed as Any?, so mixed lists can be
 * passed in. Only GBArticle items become ArticleListImmersiveIndicator rows, and the batch is
 * handed to the base adapter with the caller's cleanListBefore flag.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListImmersiveIndicator
import com.obvizo.v2.core.data.models.content.GBArticle

class ArticleListImmersiveRecyclerAdapter(
    context: Context,
    sectionId: String
) :
    GBBaseRecyclerAdapter<Any?>(context, sectionId) {

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    }

    override fun getGBColumnsCount(): Int {
        return 1
    }


    override fun addListData(listData: List<Any?>, cleanListBefore: Boolean) {
        val indicatorsList: MutableList<GBRecyclerViewIndicator<*, *, *>> = mutableListOf()
        // Items that are not GBArticle, nulls included, are skipped without error: for example,
        // [article, null, "x"] produces exactly one indicator.
        listData.forEach { item ->
            if (item is GBArticle) {
                indicatorsList.add(ArticleListImmersiveIndicator(item))
            }
        }
        this.addGBListIndicators(indicatorsList, cleanListBefore)
    }
}
