/*
 * Keeps each added fragment and its tab title in two lists filled in step by addFragment, so the
 * pager finds a page and its title at the same position.
 */
package com.obvizo.redux.companionapp.core.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the companion app, each with the title that its tab shows.
 */
class CompanionMainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()

    /**
     * Pages show in the order they are added; adding the same fragment twice gives it two
     * positions.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragments.add(fragment)
        mTitles.add(title)
    }

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    /**
     * Uses the same index as getItem, so a position past the last page throws.
     */
    override fun getPageTitle(position: Int): CharSequence = mTitles[position]
}
