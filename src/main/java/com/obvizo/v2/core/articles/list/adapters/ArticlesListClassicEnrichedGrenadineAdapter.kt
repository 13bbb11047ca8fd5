/*
 * Shows articles as a single-column linear list of ArticleListClassicEnrichedGrenadineIndicator
 * rows and keeps its own copy of the articles so that a row click can open the article detail
 * screen. The click listener passes the section id, that stored list, the clicked position and the
 * subsection index to NavigationAndDetailsFactory, then starts the resulting intent from the
 * adapter's context and applies the forward transition animation.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicEnrichedGrenadineIndicator
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.models.content.GBArticle

class ArticlesListClassicEnrichedGrenadineAdapter(
    c: Context,
    sectionId: String?,
    private val subsectionIndex: Int
) : GBBaseRecyclerAdapter<GBArticle>(c, sectionId) {

    /**
     * Holds only the most recent non-null batch; addListData replaces its contents even when
     * cleanListBefore is false.
     */
    private var mListData: ArrayList<GBArticle?> = ArrayList<GBArticle?>()

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun addListData(listData: List<GBArticle>?, cleanListBefore: Boolean) {
        val indicatorsList: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()
        if (listData != null) {
            for (article in listData) {
                indicatorsList.add(ArticleListClassicEnrichedGrenadineIndicator(article))
            }
            this.mListData.clear()
            this.mListData.addAll(listData)
        }
        addGBListIndicators(indicatorsList, cleanListBefore)
    }

    /**
     * itemPosition is captured when the listener is created; a negative position gives a listener
     * that does nothing.
     */
    fun getOnCellClickListener(itemPosition: Int): View.OnClickListener {
        return View.OnClickListener {
            if (itemPosition >= 0) {
                val intent = NavigationAndDetailsFactory.createArticleDetailIntent(
                    mSectionId,
                    mListData,
                    itemPosition,
                    mContext,
                    subsectionIndex
                )
                mContext.startActivity(intent)
                // mContext is cast to Activity here, so the forward animation needs the adapter to
                // be built from an Activity context.
                mContext?.let {
                    NavigationAnimationUtils.overrideForwardAnimation(mContext as Activity, mSectionId)
                }
            }
        }
    }
}
