/*
 * Builds the main companion screen on top of the navbar base fragment. onCreateView first runs the
 * base version, which assigns mContent and mNavbarView, and then inflates the tab content into
 * mContent and sets up the navbar. onViewCreated then connects a ViewPager, holding Actions and
 * Stores child fragments, to the tab layout. Because the ViewPager is looked up in the view passed
 * to onViewCreated, the content must already be inside the base layout by then.
 */
package com.obvizo.redux.companionapp.core.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.core.actions.list.fragments.ActionsListFragment
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.main.adapter.CompanionMainPagerAdapter
import com.obvizo.redux.companionapp.core.main.views.CompanionTabLayout
import com.obvizo.redux.companionapp.core.stores.list.fragment.StoreListFragment

class CompanionAppFragment : CompanionBaseNavbarFragment() {

    companion object {
        private val LAYOUT_ID = R.layout.companion_app_main_fragment

        fun newInstance(): CompanionAppFragment {
            return CompanionAppFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val baseLayout = super.onCreateView(inflater, container, savedInstanceState)
        // Passing true attaches the content inside mContent. The returned group is unused:
        // baseLayout stays the fragment's root.
        val companionLayout = inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup

        mNavbarView.getBackButton().visibility = View.GONE
        mNavbarView.getTitleView().text = "GBeedux Companion App"
        // A tap here calls the controller's cache clear; this screen does no other handling.
        mNavbarView.getCacheButton().setOnClickListener {
            CompanionAppController.clearCompanionAppCache()
        }

        return baseLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initPagerAdapter(view)
    }

    private fun initPagerAdapter(view: View) {
        val viewPager = view.findViewById<ViewPager>(R.id.companion_view_pager)
        val tabLayout = view.findViewById<CompanionTabLayout>(R.id.companion_tab_layout)
        // childFragmentManager throws if the fragment is not attached. Here it is only reached from
        // onViewCreated, while the fragment is attached.
        val pagerAdapter = CompanionMainPagerAdapter(childFragmentManager)

        pagerAdapter.addFragment(ActionsListFragment.newInstance(), "Actions")
        pagerAdapter.addFragment(StoreListFragment.newInstance(), "Stores")

        // The adapter has to be set before setupWithViewPager, which builds its tabs from the
        // pager's current adapter.
        viewPager.adapter = pagerAdapter
        tabLayout.tabLayout.setupWithViewPager(viewPager)
    }

}
