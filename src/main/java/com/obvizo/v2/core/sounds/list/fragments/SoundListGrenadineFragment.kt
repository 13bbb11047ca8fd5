/*
 * Shows a grenadine-style sound list that loads more items as the user scrolls. Section margins
 * from settings are applied after the base view is built. A tapped row opens the sound detail
 * screen as a podcast, positioned on the tapped item. The fragment is created through newInstance,
 * which stores the section id and subsection index in its arguments.
 */
package com.obvizo.v2.core.sounds.list.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Handle the display of the sound list of grenadine type
 */
class SoundListGrenadineFragment : SoundBaseListFragment() {

    init {
        // Set in init so the flag is on before the base class builds its view and starts loading.
        isAutomaticLoadMoreEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val gbsettingsSectionsMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val gbsettingsSectionsMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val gbsettingsSectionsMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        val gbsettingsSectionsMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)

        // Margins are read in top, bottom, right, left order but passed as left, top, right,
        // bottom.
        setTemplateMargins(gbsettingsSectionsMarginLeft, gbsettingsSectionsMarginTop,
                gbsettingsSectionsMarginRight, gbsettingsSectionsMarginBottom, true)

        return view
    }

    override fun processOnCellClick(cell: View, viewIndicator: GBRecyclerViewIndicator<*, *, *>, listPosition: Int) {
        val list: List<Any> = getmItemsList()
        // The position comes from the item's place in the full items list, found by equality, not
        // from listPosition; an item that is not found gives -1 and the click does nothing.
        var position = list.indexOf(viewIndicator.objectData)
        if (position >= 0) {
            // The last argument joins the section id and subsection index as a string, so "news"
            // and 2 give "news2".
            val soundsIntent: Intent = NavigationAndDetailsFactory.createSoundDetailIntent(mSectionId, getmItemsList(), position, context, SettingsConstants.Service.PODCAST, subsectionIndex, mSectionId + subsectionIndex)
            context?.startActivity(soundsIntent)
            // The context is cast to Activity so the forward transition can be overridden right
            // after the detail screen starts.
            context?.let { NavigationAnimationUtils.overrideForwardAnimation((it as Activity), mSectionId) }
        }
    }

    override fun generateAdapter(c: Context?, sectionId: String?): GBBaseRecyclerAdapter<*> {
        // requireContext throws if the fragment is not attached, and the passed-in context is not
        // used.
        return SoundListGrenadineAdapter(requireContext(), sectionId, mSubsectionIndex)
    }

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int): SoundListGrenadineFragment {
            val fragment = SoundListGrenadineFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }
}
