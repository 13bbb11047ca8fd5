package com.obvizo.v2.core.loyalty.punch.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.loyalty.punch.adapter.LoyaltyPunchCardsAdapter
import com.obvizo.v2.core.loyalty.punch.data.LoyaltyPunchRequests
import com.obvizo.v2.data.Settings

/**
 * The punch-card loyalty of a section of type loyalty: the section's punch cards from the server,
 * each with its title, a slot per punch that earns the reward (the user's punches checked) and the
 * reward, under a navbar with the section's title. The back button may be asked for before the
 * view exists; it is added with the navbar.
 */
class LoyaltyListMainFragment : SimpleNavbarFragment() {

    /** The lists that the screen shows. */
    enum class LoyaltyPunchTabSelection { PUNCH_CARDS }

    private lateinit var mAdapter: LoyaltyPunchCardsAdapter

    companion object {
        private const val EXTRA_COVER_ANIMATION = "isCoverAnimation"
        private const val EXTRA_SHOW_BACK_BUTTON = "showBackButton"

        @JvmStatic
        fun newInstance(sectionId: String, isCoverAnimation: Boolean): LoyaltyListMainFragment {
            val fragment = LoyaltyListMainFragment()
            fragment.createBundle(sectionId, 0).putBoolean(EXTRA_COVER_ANIMATION, isCoverAnimation)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mAdapter = LoyaltyPunchCardsAdapter(requireContext(),
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), mSectionId)
        val list = GBRecyclerView(requireContext(), null)
        list.setGBAdapter(mAdapter)
        // The first card starts below the navbar.
        list.setPadding(0, mNavbar.navBarHeight, 0, 0)
        contentView.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true)
        super.showBackButton(requireArguments().getBoolean(EXTRA_SHOW_BACK_BUTTON))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoyaltyPunchRequests.getCards(mSectionId) { cards ->
            if (getView() != null) mAdapter.addListData(cards.orEmpty().toMutableList(), true)
        }
    }

    override fun showBackButton(show: Boolean) {
        requireArguments().putBoolean(EXTRA_SHOW_BACK_BUTTON, show)
        if (view != null) super.showBackButton(show)
    }

    override fun isCoverTransition(): Boolean = requireArguments().getBoolean(EXTRA_COVER_ANIMATION)

    override fun isNavbarCollapsed(): Boolean = true
}
