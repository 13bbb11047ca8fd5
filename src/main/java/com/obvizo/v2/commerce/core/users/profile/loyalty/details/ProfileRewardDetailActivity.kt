/*
 * Hosts ProfileRewardDetailsFragment inside a navbar screen. The static startActivity puts the
 * section id, an optional reward and a reward id into the intent. onCreate inflates the layout
 * into the navbar content area and sets up a back button, a title and a collapsed navbar. It adds
 * the fragment only on first creation. Lateral slide animations play when launching from an
 * Activity and again on finish.
 */
package com.obvizo.v2.commerce.core.users.profile.loyalty.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater

import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.data.requests.data.Reward
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.data.languages.Languages

/**
 * Activity linked with @[ProfileRewardDetailsFragment]
 * It allows us to have a navbar
 */
class ProfileRewardDetailActivity : GBNavbarActivity() {

    private val LAYOUT_ID = R.layout.profile_my_rewards_activity

    companion object {
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"
        val EXTRA_REWARD = "EXTRA_REWARD"
        val EXTRA_REWARD_ID = "EXTRA_REWARD_ID"

        /**
         * rewardId defaults to the reward's id, or to an empty string when no reward is given.
         * This lets a caller pass only an id and no full object.
         */
        fun startActivity(context: Context, sectionId: String, reward: Reward? = null, rewardId: String = reward?.id ?: "") {
            val intent = Intent(context, ProfileRewardDetailActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            if(reward != null)
                // The cast selects the Parcelable overload of putExtra. It throws
                // ClassCastException if Reward does not implement Parcelable.
                intent.putExtra(EXTRA_REWARD, reward as Parcelable)
            intent.putExtra(EXTRA_REWARD_ID, rewardId)

            context.startActivity(intent)

            // transition
            if (context is Activity) {
                // Only an Activity context can override the transition. Other contexts start the
                // screen with the default animation.
                context.overridePendingTransition(com.obvizo.v2.R.anim.activity_forward_enter_lateral_animation, com.obvizo.v2.R.anim.activity_forward_exit_lateral_animation)
            }
        }
    }

    private var sectionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LayoutInflater.from(baseContext).inflate(LAYOUT_ID, mContent, true)

        // A missing extra leaves sectionId empty rather than null.
        sectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton( this, sectionId)) {
            onBackPressed()
        }

        mNavBar.removeClickOnNavbarLogo()
        mNavBar.setTitle(Languages.getCommerceProfileLoyaltyMyRewards(), true)

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) initDetailsFragment()
    }

    private fun initDetailsFragment() {
        // A missing reward extra passes null, and a missing id passes an empty string.
        val fragment = ProfileRewardDetailsFragment.newInstance(sectionId, intent.getParcelableExtra(EXTRA_REWARD), intent.getStringExtra(EXTRA_REWARD_ID) ?: "")
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
    }

    override fun finish() {
        super.finish()
        // This is called after super.finish so the backward slide replaces the default exit
        // transition.
        overridePendingTransition(com.obvizo.v2.R.anim.activity_back_enter_lateral_animation, com.obvizo.v2.R.anim.activity_back_exit_lateral_animation)
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

}
