/*
 * Builds a reward detail view in code: a rewards list showing one reward, above a centred promo
 * code text, both styled for the given section. While the view lives it collects the view model's
 * UI state and shows whatever reward that state holds. The fragment then feeds the view model
 * either the reward passed in its arguments or an id to look up. newInstance packs those
 * arguments.
 */
package com.obvizo.v2.commerce.core.users.profile.loyalty.details

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.commerce.core.data.requests.data.Reward
import com.obvizo.v2.commerce.core.users.profile.loyalty.list.adapter.MyRewardsRecyclerAdapter
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.DesignSettings
import kotlinx.coroutines.launch

/**
 * A reward of the user: its row (value, discount, expiry) and its promo code. Shows the reward
 * handed in, else the one of that id from the server.
 */
class ProfileRewardDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing section id becomes an empty string, which is still handed to the adapter and
        // to the design settings.
        val sectionId = requireArguments().getString(ARG_SECTION_ID) ?: ""
        val context = requireContext()
        val viewModel = ViewModelProvider(this)[ProfileRewardDetailsViewModel::class.java]
        val list = GBRecyclerView(context, null)
        val adapter = MyRewardsRecyclerAdapter(context, sectionId)
        list.setGBAdapter(adapter)
        val code = GBTextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(0, 48, 0, 48)
            setGBSettingsFont(DesignSettings.getGbsettingsSectionsRewardTitleFont(sectionId, DesignSettings.DesignType.COMMERCE_PROFILE))
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(code, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // The collector is tied to the view's lifecycle, so it is cancelled when the view is
        // destroyed, and a recreated view launches a new one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                state.reward?.let { reward ->
                    adapter.addListData(listOf(reward), true)
                    code.text = reward.promoCode
                }
            }
        }
        @Suppress("DEPRECATION")
        val reward = requireArguments().getParcelable<Reward>(ARG_REWARD)
        // A passed reward wins over the id. When both are missing, getRewardForId is called with
        // an empty string.
        if (reward != null) viewModel.setReward(reward) else viewModel.getRewardForId(requireArguments().getString(ARG_REWARD_ID) ?: "")
        return content
    }

    companion object {
        private const val ARG_SECTION_ID = "sectionId"
        private const val ARG_REWARD = "reward"
        private const val ARG_REWARD_ID = "rewardId"

        @JvmStatic
        fun newInstance(sectionId: String, reward: Reward?, rewardId: String): Fragment = ProfileRewardDetailsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SECTION_ID, sectionId)
                // A null reward is stored as null, so onCreateView falls back to the id lookup.
                putParcelable(ARG_REWARD, reward)
                putString(ARG_REWARD_ID, rewardId)
            }
        }
    }
}
