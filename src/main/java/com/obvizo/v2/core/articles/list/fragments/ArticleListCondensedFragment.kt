/*
 * Shows a section's articles in a condensed list that loads more items automatically, using an
 * ArticleListCondensedAdapter built from the section id alone. The section's four margin settings
 * are read after the base view exists and applied as template margins. Tapping a cell finds that
 * item in the item list and opens the article detail screen, passing the subsection index there
 * even though the adapter never receives it. On each resume, the adapter redraws every row.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.adapters.ArticleListCondensedAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.data.Settings

class ArticleListCondensedFragment : AbsAutomaticLoadMoreListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val superView = super.onCreateView(inflater, container, savedInstanceState)
        val paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        val paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        // The arguments go in the order left, top, right, bottom, which differs from the order the
        // settings are read above.
        setTemplateMargins(paddingLeft, paddingTop, paddingRight, paddingBottom, true)
        return superView
    }

    override fun processOnCellClick(pCell: View?, pViewIndicator: GBRecyclerViewIndicator<*, *, *>?, pListPosition: Int) {
        // Matching the data object means that if it is no longer in the list, the index is -1. The
        // !! throws if the indicator is null.
        val indexOfClickedItem: Int = getmItemsList().indexOf(pViewIndicator!!.objectData)
        startActivity(NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(), indexOfClickedItem, context, subsectionIndex))
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(pContext: Context?, pSectionId: String?): GBBaseRecyclerAdapter<*> {
        // pContext is ignored in favour of requireContext(), which throws if the fragment is not
        // attached.
        return ArticleListCondensedAdapter(requireContext(), pSectionId)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on each resume, whatever changed.
        recyclerAdapter.notifyDataSetChanged()
    }

    companion object {

        fun newInstance(sectionId: String, subsectionIndex: Int): ArticleListCondensedFragment {
            val fragment = ArticleListCondensedFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

}
