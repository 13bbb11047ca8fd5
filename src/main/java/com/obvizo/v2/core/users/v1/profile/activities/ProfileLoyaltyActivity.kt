/*
 * Opens a screen that hosts the loyalty punch list for one section. The static starter puts the
 * section id and a tab selection into an Intent. onCreate reads the section id back, looks up that
 * section's detail-opening animation and places a LoyaltyListMainFragment in the container. When
 * that animation is COVER, both the root background and the window are made transparent.
 */
package com.obvizo.v2.core.users.v1.profile.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ProfileLoyaltyActivity: FragmentActivity() {

    private lateinit var mRootBackground: RelativeLayout
    private var mSectionId: String = ""
    private var isCoverAnimation: Boolean = false

    companion object {
        /**
         * The activity is started for any Context, but the forward transition is overridden only
         * when the context is an Activity.
         */
        fun startActivity(context: Context, sectionId: String, loyaltyTab: LoyaltyListMainFragment.LoyaltyPunchTabSelection) {
            val intent = Intent(context, ProfileLoyaltyActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra("EXTRA_TAB_SELECTION", loyaltyTab)
            context.startActivity(intent)
            if (context is Activity)
                NavigationAnimationUtils.overrideForwardAnimation(context, sectionId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_loyalty_activity)

        mRootBackground = findViewById(R.id.root_background)

        // The string template turns a missing extra into the text "null" instead of a null value,
        // so mSectionId is never null.
        mSectionId = "${intent.getStringExtra("sectionId")}"
        isCoverAnimation = Settings.getGbsettingsSectionsDetailopeninganimation(
            mSectionId
        ) == SettingsConstants.DetailOpeningAnimationType.COVER
        // The back button is switched on for the new fragment before the transaction that shows it
        // is committed.
        val loyaltyFragment = LoyaltyListMainFragment.newInstance(mSectionId, isCoverAnimation).apply {
            showBackButton(true)
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, loyaltyFragment)
                .commit()
        // A fully transparent background lets the cover animation show what lies underneath.
        if (isCoverAnimation) {
            mRootBackground.setBackgroundColor(Color.TRANSPARENT)
            UiUtils.setActivityTransparent(this)
        }
    }

}
