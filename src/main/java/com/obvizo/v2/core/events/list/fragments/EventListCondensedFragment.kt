/*
 * Lists a section's events with a header cell laid over the top of the list. An item decoration
 * receives that header and keeps it showing the day of the rows under it. Rows come from
 * EventListCondensedAdapter through the base fragment's load-more machinery. A tap opens
 * EventDetailActivity with every loaded item and the tapped item's index. newInstance stores the
 * section and subsection through createBundle, and those later supply mSectionId and
 * subsectionIndex.
 */
package com.obvizo.v2.core.events.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.events.list.adapters.EventListCondensedAdapter
import com.obvizo.v2.core.events.list.decorations.EventListCondensedItemDecoration
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.data.Settings

/**
 * Events grouped by day under day headers, the current day's header staying on top of the list.
 */
class EventListCondensedFragment : AbsAutomaticLoadMoreListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast assumes the base fragment's root is a ViewGroup. The header is added last with
        // FrameLayout params at the top, so it draws over the list.
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        val stickyHeader = EventListCondensedHeaderCell(requireContext())
        stickyHeader.initUI(EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters().generateParameters(mSectionId))
        view.addView(stickyHeader, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        // The same header instance is handed to the decoration, which is what lets the decoration
        // update it while scrolling.
        recyclerView.addItemDecoration(EventListCondensedItemDecoration(Settings.getGbsettingsSectionsBulletDisplay(mSectionId), stickyHeader, null))
        return view
    }

    override fun processOnCellClick(cell: View?, viewIndicator: GBRecyclerViewIndicator<*, *, *>?, listPosition: Int) {
        // The index comes from finding the tapped object in the full item list, not from
        // listPosition. If the object is not found it is -1, which the detail pager clamps to its
        // first page. The `!!` throws if no indicator is given.
        val index = getmItemsList().indexOf(viewIndicator!!.objectData)
        startActivity(NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, getmItemsList(), index, context))
        // The transition override has to follow startActivity to apply to the activity just
        // launched.
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(context: Context, sectionId: String?): GBBaseRecyclerAdapter<*> {
        return EventListCondensedAdapter(context, sectionId, subsectionIndex)
    }

    companion object {
        /**
         * The fragment is built through createBundle rather than constructor arguments, so its
         * section and subsection survive recreation from arguments.
         */
        fun newInstance(sectionId: String, subsectionIndex: Int): EventListCondensedFragment {
            val fragment = EventListCondensedFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }
}
