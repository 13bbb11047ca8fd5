/*
 * Shows one subsection of a section's maps as a split-cell list built on the auto-load-more list
 * fragment. newInstance puts the section and subsection into the arguments bundle and keeps the
 * callback in a field. Each retrieval is then forwarded to that callback with the current item
 * list and subsection index. A tap opens the map detail screen with the whole list and the tapped
 * position. While the view is started, the fragment also scrolls to the top when the shared
 * browsing flow reselects this section.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapsListSplitRecyclerAdapter
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.launch

class MapsListSplitFragment : AbsAutomaticLoadMoreListFragment() {

    companion object {
        fun newInstance(
            pSectionId: String?,
            pSubsectionIndex: Int,
            onItemsRetrieved: (items: ArrayList<GBItem>, subsection: Int) -> Unit
        ): MapsListSplitFragment =
            MapsListSplitFragment().apply {

                createBundle(pSectionId, pSubsectionIndex)
                this.onItemsRetrieved = onItemsRetrieved
            }
    }

    private var mBrowsingModeViewModel: BrowsingModeViewModel? = null
    private var onItemsRetrieved: ((items: ArrayList<GBItem>, subsection: Int) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this fragment shares the view model instance with anything
        // else in the same activity.
        mBrowsingModeViewModel = ViewModelProvider(requireActivity())[BrowsingModeViewModel::class.java]


        // Scroll back to the top when this section is selected again in the browsing UI
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. It is cancelled on stop and
            // started again on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mBrowsingModeViewModel?.elementSelectedSharedFlow?.collect { recentElement ->
                    if(recentElement.linkNavigation.sectionid == mSectionId)
                    recyclerViewScrollToTop()
                }
            }
        }


        // Turns off both the pull-to-refresh and the load-more swipe gestures for this list.
        getSwipeLayout().apply {
            setLoadMoreEnabled(false)
            setRefreshEnabled(false)
        }


        // The list background is the section's configured color with the section's configured
        // opacity applied.
        mRecyclerView.setBackgroundColor(
            UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)
            )
        )
    }

    override fun itemsRetrieved(
        container: IDataManager.ItemsContainer
    ) {
        super.itemsRetrieved(container)

        // Runs after super, so the callback receives the list as the base class leaves it.
        onItemsRetrieved?.let { it(getmItemsList(), mSubsectionIndex) }


    }

    override fun processOnCellClick(
        cell: View?,
        viewIndicator: GBRecyclerViewIndicator<*, *, *>?,
        listPosition: Int
    ) {

        // A negative position is ignored and nothing is opened.
        if (listPosition < 0) {
            return
        }

        // Hands over the full item list and the tapped index rather than just the one item.
        val detailedMapActivity = NavigationAndDetailsFactory.createMapDetailIntent(
            mSectionId,
            getmItemsList(),
            listPosition,
            activity
        )
        startActivity(detailedMapActivity)
        // Placed right after startActivity so the custom transition applies to this launch.
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(
        context: Context?,
        sectionId: String
    ): GBBaseRecyclerAdapter<*> {
        // Uses requireContext() rather than the context parameter, which throws if the fragment is
        // not attached.
        return MapsListSplitRecyclerAdapter(requireContext(), sectionId)
    }

    override fun recyclerViewScrollToTop() {
        getRecyclerView().scrollToPosition(0)
    }

    override fun remainItemsUntilLoadMore(): Int {
        return 2
    }
}
