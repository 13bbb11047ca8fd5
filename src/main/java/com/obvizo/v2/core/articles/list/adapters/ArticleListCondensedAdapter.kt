/*
 * Shows articles as a single-column linear list, wrapping each GBArticle in an
 * ArticleListCondensedIndicator and handing the whole batch to the base adapter in one call, with
 * the caller's cleanListBefore flag deciding whether earlier rows are kept.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListCondensedIndicator
import com.obvizo.v2.core.data.models.content.GBArticle

class ArticleListCondensedAdapter(
    c: Context,
    sectionId: String?
) : GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val indicatorsList: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()
        // A null listData adds no indicators, but addGBListIndicators is still called below with
        // the cleanListBefore flag.
        listData?.forEach { gbArticle ->
            indicatorsList.add(ArticleListCondensedIndicator(gbArticle))
        }
        addGBListIndicators(indicatorsList, cleanListBefore)
    }
}
