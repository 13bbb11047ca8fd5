/*
 * Fragment for the Grenadine classic catalog list. It reuses the base list fragment's view and
 * applies the section's design margins, offsetting the top by the navigation bar height. It paints
 * the list background only when the list has no side margins, and supplies the matching adapter.
 * newInstance records a content-selection stat and passes the section id through the arguments
 * bundle.
 */
package com.obvizo.v2.commerce.core.catalog.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.commerce.core.catalog.list.adapters.CatalogListBaseAdapter
import com.obvizo.v2.commerce.core.catalog.list.adapters.CatalogListGrenadineClassicAdapter
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CatalogListGrenadineClassicFragment: CatalogBaseListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val cellMargins = DesignSettings.getGbsettingsSectionsDesignMargin(mSectionId, DesignSettings.DesignType.COMMERCE, true)
        // Adding the nav bar height keeps the first row below the navigation bar. For example, a
        // 56 px bar with a 10 px margin gives 66.
        val listTopMargin = mNavbar.navBarHeight + cellMargins.marginTop
        
        setTemplateMargins(cellMargins.marginLeft, listTopMargin, cellMargins.marginRight, cellMargins.marginBottom)
        
        // With clipping off, children and content can draw into the margins set above rather than
        // being cut at the padding edge.
        mRecyclerView.clipChildren = false
        mRecyclerView.clipToPadding = false

        // Recyclerview background
        if (cellMargins.marginLeft == 0 && cellMargins.marginRight == 0) {
            mRecyclerView.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(mSectionId, DesignSettings.DesignType.COMMERCE))
        }

        return view
    }

    /**
     * Uses requireContext, so this must only be called while the fragment is attached.
     */
    override fun generateAdapter(): CatalogListBaseAdapter = CatalogListGrenadineClassicAdapter(requireContext(), mSectionId)

    override fun getNumberItemsUntilLoad() = 3

    companion object {
        /**
         * The stat is tracked each time an instance is built, not when it is shown, using the
         * collection id read from the section's commerce source settings. The section id is stored
         * under the key "sectionId".
         */
        fun newInstance(sectionId: String?): CatalogBaseListFragment {
            StatsManager.getInstance().commerceStatsManager?.trackSelectContent(StatsManager.ContentType.COLLECTION.name, Settings.getGbsettingsSectionsCommercesource(sectionId).collectionId)
            val fragment = CatalogListGrenadineClassicFragment()
            val args = Bundle()
            args.putString("sectionId", sectionId)
            fragment.arguments = args
            return fragment
        }
    }
}
