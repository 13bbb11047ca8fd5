/*
 * Base fragment for the collection list screens. On its first onCreateView it inflates the list
 * layout into the navbar fragment's content view and attaches a CommerceCollectionsAdapter for
 * mSectionId. It also ties the navbar to scrolling, pads the list below the navbar and sets the
 * title. The built views are kept in fields and returned again on later calls, so this setup runs
 * once per instance, while list-view tracking runs on every call. onScreenStateChanged later
 * replaces only the bottom padding. Subclasses call super first and then use mViewMainContainer.
 */
package com.obvizo.v2.commerce.core.collections.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.collections.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The base list Fragment
 *
 * - Contains an RecyclerView and its logic
 *
 */
abstract class CollectionListBaseFragment : SimpleNavbarFragment()
{
    companion object {
        private val LAYOUT_ID = R.layout.commerce_collection_list
    }

    private var mViewParentContainer: ViewGroup? = null
    /**
     * This stays null until the first onCreateView. Only this class assigns it; subclasses read it
     * to find their own views.
     */
    protected var mViewMainContainer: ViewGroup ? = null
        private set
    private var recyclerView: GBRecyclerView?   = null
    private var mAdapter: CommerceCollectionsAdapter? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // This guard skips rebuilding on later calls, so the adapter, padding and title are set
        // only once per fragment instance.
        if (mViewMainContainer == null)
        {
            mViewParentContainer = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup?
            mViewMainContainer = inflater?.inflate(LAYOUT_ID, contentView, true) as ViewGroup
            recyclerView = mViewMainContainer?.findViewById(R.id.view_list)

            // This throws if the fragment has no context at this point.
            mAdapter = CommerceCollectionsAdapter(context!!, mSectionId)
            recyclerView?.setGBAdapter(mAdapter)

            // Settings the NavBar to the scrollable RecyclerView
            attachNavbarToScroll(recyclerView)
            // The top padding equals the navbar height so the first row starts below the navbar.
            // The bottom padding set to 0 here is later overwritten by onScreenStateChanged.
            val navBarHeight : Int = mNavbar.navBarHeight
            recyclerView?.setPadding(0, navBarHeight, 0, 0)
            
            // Root sections get no title from this fragment.
            if (!Settings.isSectionOnRoot(mSectionId))
            {
                mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId),
                        // The title is centered only when the navbar is center-aligned
                        (NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId)==
                                SettingsConstants.HorizontalAlign.CENTER))
            }
        }

        // Tracking happens only when a commerce stats manager exists and the section has a title.
        // Unlike the setup above, it repeats on every onCreateView.
        StatsManager.getInstance().commerceStatsManager?.let {
            Settings.getGbsettingsSectionsTitle(mSectionId)?.let {
                StatsManager.getInstance().commerceStatsManager!!.trackViewItemList(Settings.getGbsettingsSectionsTitle(mSectionId))
            }
        }
        return mViewParentContainer
    }

    /**
     * This keeps the existing left, top (navbar) and right padding and sets the bottom to the
     * section's inset value. Before the recycler exists, it does nothing.
     */
    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState?) {
        recyclerView?.apply {
            val bottom = InsetsManager.getInsetValue(mSectionId)
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
    }


}
