/*
 * Hosts either the terms-of-service or the privacy-policy fragment, chosen by intent extras that
 * the companion startActivity writes. onCreate parses the type, asks Settings for a section id and
 * shows NotFoundFragment when none is found. Two boolean extras adjust the toolbar buttons and
 * pick the transition animations, and finish reads the same profile flag again to play the
 * matching exit.
 */
package com.obvizo.v2.core.policy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.NotFoundFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.policy.fragments.PolicyBaseFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class RootPrivacyActivity : FragmentActivity() {

    private val TAG = RootPrivacyActivity::class.simpleName
    private val LAYOUT_ID = R.layout.root_privacy_activity

    /**
     * Constants travel as their name in the FRAGMENT_TYPE extra and are parsed back with valueOf,
     * so renaming one changes the extra's value.
     */
    enum class PolicyFragmentType {
        TOS,
        PRIVACY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LAYOUT_ID)
        // Without extras, no fragment is added and the container stays empty.
        val extras = intent.extras
        if (extras != null) {
            var fragment: PolicyBaseFragment? = null
            // getBoolean returns false when the key is absent.
            val isNavigationContext = extras.getBoolean("NAVIGATION_CONTEXT")
            val navigateFromProfile = extras.getBoolean("NAVIGATION_FROM_PROFILE")
            // This throws if FRAGMENT_TYPE is missing (the !! assertion) or holds a name that is
            // not a constant (valueOf).
            val policyFragmentType = PolicyFragmentType.valueOf(extras.getString("FRAGMENT_TYPE")!!)
            when (policyFragmentType){
                PolicyFragmentType.TOS -> {
                    // A null section id leaves fragment null, which leads to NotFoundFragment
                    // below.
                    Settings.getSectionIdForService(SettingsConstants.Service.CLASSIC_TOS)?.let { sectionId ->
                        fragment = TermsOfServiceFragment.newInstance(sectionId, navigateFromProfile)
                    }
                }
                PolicyFragmentType.PRIVACY -> {
                    Settings.getSectionIdForService(SettingsConstants.Service.CLASSIC_PRIVACY)?.let { sectionId ->
                        fragment = PrivacyPolicyFragment.newInstance(sectionId, navigateFromProfile)
                    }
                }
            }

            if (fragment != null ){
                GBLog.v(TAG, "Rooting to: " + policyFragmentType.name)
                supportFragmentManager.beginTransaction().replace(R.id.view_fragment_container, fragment!!).commit()
                // Outside a navigation context, the menu is hidden and the back button shown; when
                // the launch is also not from the profile, a close button replaces the right-hand
                // buttons.
                if (!isNavigationContext) {
                    fragment?.showMenuButton(false)
                    fragment?.showBackButton(true)
                    if (!navigateFromProfile) {
                        fragment?.showCloseButton(true)
                        fragment?.removeRightButtons()
                    }
                }
            }
            else {
                supportFragmentManager.beginTransaction().replace(R.id.view_fragment_container, NotFoundFragment()).commit()
            }
        }
    }

    companion object {
        /**
         * The extra keys must match those read in onCreate and finish. Profile launches use the
         * lateral forward animation and others slide up from the bottom; the transition is set
         * only when context is an Activity.
         */
        fun startActivity(context: Context, fragmentType: PolicyFragmentType, isNavigationContext: Boolean, isFromProfile:Boolean){
            val intent = Intent(context, RootPrivacyActivity::class.java)
            intent.putExtra("FRAGMENT_TYPE", fragmentType.name)
            intent.putExtra("NAVIGATION_CONTEXT", isNavigationContext)
            intent.putExtra("NAVIGATION_FROM_PROFILE", isFromProfile)
            context.startActivity(intent)
            if (context is Activity) {
                if (isFromProfile) {
                    context.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                } else {
                    context.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation)
                }
            }
        }
    }

    /**
     * Mirrors startActivity: a lateral back animation for profile launches, otherwise a slide down
     * with no enter animation; no override is applied if the extras are absent.
     */
    override fun finish() {
        super.finish()
        intent.extras?.let {
            if (it.getBoolean("NAVIGATION_FROM_PROFILE")){
                overridePendingTransition(R.anim.activity_back_enter_lateral_animation,R.anim.activity_back_exit_lateral_animation)
            }
            else {
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom)
            }
        }
    }

}
