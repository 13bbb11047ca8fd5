/*
 * Shows a section's articles in a list that loads more items automatically, using an
 * ArticlesListClassicEnrichedGrenadineAdapter that also receives the subsection index. After the
 * base class builds the view, the section's four margin settings are read and applied as template
 * margins. Tapping a cell finds that item in the item list and opens the article detail screen
 * with the whole list and the item's index, then plays the section's forward transition. On each
 * resume, the adapter redraws every row.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicEnrichedGrenadineAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.data.Settings

class ArticleListClassicEnrichedGrenadineFragment : AbsAutomaticLoadMoreListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The margins are applied only after super.onCreateView returns. The values are read top,
        // left, bottom, right but passed to setTemplateMargins as left, top, right, bottom.
        val superView = super.onCreateView(inflater, container, savedInstanceState)
        val paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        val paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        setTemplateMargins(paddingLeft, paddingTop, paddingRight, paddingBottom, true)
        return superView
    }

    override fun processOnCellClick(pCell: View?, pViewIndicator: GBRecyclerViewIndicator<*, *, *>?, pListPosition: Int) {
        // The index comes from matching the cell's data object in the list, not from
        // pListPosition. indexOf gives -1 when the object is absent, and that -1 is passed on
        // unchanged. The !! throws if the indicator is null.
        val indexOfClickedItem: Int = getmItemsList().indexOf(pViewIndicator!!.objectData)
        startActivity(NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(), indexOfClickedItem, context, subsectionIndex))
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds all rows each time the fragment returns to the foreground, without checking what
        // changed.
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun generateAdapter(pContext: Context?, pSectionId: String?): GBBaseRecyclerAdapter<*> {
        return ArticlesListClassicEnrichedGrenadineAdapter(requireContext(), pSectionId, subsectionIndex)
    }

    companion object {

        /**
         * Passes the section id and subsection index to createBundle before returning the new
         * fragment.
         */
        fun newInstance(sectionId: String, subsectionIndex: Int): ArticleListClassicEnrichedGrenadineFragment {
            val fragment = ArticleListClassicEnrichedGrenadineFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }
}
