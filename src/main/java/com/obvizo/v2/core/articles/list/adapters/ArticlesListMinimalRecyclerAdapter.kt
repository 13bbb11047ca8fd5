/*
 * Wraps each GBArticle of a loaded page in an ArticleListMinimalIndicator that carries the list's
 * minimal mode. It then hands these to the base adapter, which shows them in a single-column
 * linear layout.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.articles.list.indicators.ArticleListMinimalIndicator
import com.obvizo.v2.core.data.models.content.GBArticle

/**
 * The pages of the minimal article list, one article each, shown in the list's minimal mode.
 */
class ArticlesListMinimalRecyclerAdapter(
    context: Context,
    configs: GBBaseAdapterConfigs,
    sectionId: String,
    private val minimalMode: CommonConstants.MinimalMode?
) : GBBaseRecyclerAdapter<Any?>(context, configs, sectionId) {

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * One column, so each row holds one article.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun addListData(listData: List<Any?>, cleanListBefore: Boolean) {
        val indicatorsList: MutableList<GBRecyclerViewIndicator<*, *, *>> = mutableListOf()
        // Other item types are skipped without error, so an empty or article-free page adds no
        // cells.
        listData.forEach { item ->
            if (item is GBArticle) {
                indicatorsList.add(ArticleListMinimalIndicator(item, minimalMode))
            }
        }
        // cleanListBefore is passed unchanged to the base adapter.
        this.addGBListIndicators(indicatorsList, cleanListBefore)
    }
}
