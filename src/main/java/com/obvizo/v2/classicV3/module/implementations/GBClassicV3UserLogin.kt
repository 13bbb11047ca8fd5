/*
 * Supplies the classic V3 login screens and helpers. createLoginFragment reads the configured
 * login template from Settings, logs it with the section id, and builds the matching fragment with
 * the caller's navbar and optional-login flags. Any template other than SHORT or SOCIAL falls back
 * to the long login fragment. The change-password fragment is built from a user id and JWT.
 * openLoginView starts ProfileLoginV3Activity with the section, mandatory-login and back-press
 * flags. isFragmentInstanceOf lets callers tell whether a fragment is a V3 login fragment without
 * knowing the concrete classes.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import androidx.fragment.app.Fragment

import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginChangePasswordV3Fragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3BaseFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3ShortFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.LoginTemplate
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin

class GBClassicV3UserLogin: IClassicV3UserLogin {
    /**
     * Log tag taken from the class's simple name.
     */
    private val TAG = GBClassicV3UserLogin::class.java.simpleName
    override fun createLoginFragment(
        sectionId: String,
        showFragmentNavbar: Boolean,
        isOptionalLogin: Boolean
    ): SimpleNavbarFragment {
        // Read on every call, so a changed setting takes effect on the next fragment built.
        val loginTemplate = Settings.getGbsettingsLoginTemplate()
        GBLog.i(
            TAG,
            "TemplateType $loginTemplate sectionId $sectionId"
        )
        // Example: a template of SHORT gives LoginV3ShortFragment, and an unmatched value falls
        // through to LoginV3LongFragment.
        return when (loginTemplate) {
            LoginTemplate.SHORT -> LoginV3ShortFragment().newInstance(
                sectionId,
                showFragmentNavbar,
                isOptionalLogin
            )
            LoginTemplate.SOCIAL -> {
                LoginV3SocialFragment().newInstance(
                    sectionId,
                    showFragmentNavbar,
                    isOptionalLogin
                )
            }
            else -> {
                LoginV3LongFragment().newInstance(
                    sectionId,
                    showFragmentNavbar,
                    isOptionalLogin
                )
            }
        }
    }

    override fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment {
        // The JWT is passed straight to the fragment alongside the user id; nothing here checks
        // either value.
        return LoginChangePasswordV3Fragment().newInstance(userId, jwt)
    }

    override fun openLoginView(
        context: Context,
        sectionId: String,
        isLoginMandatory: Boolean,
        closeAppOnBackPressed: Boolean
    ) {
        // Forwards both flags unchanged; the section id picks the login section the activity
        // shows.
        ProfileLoginV3Activity().startActivity(
            context, sectionId, isLoginMandatory, closeAppOnBackPressed)
    }

    override fun isFragmentInstanceOf(fragment: Fragment): Boolean {
        // Uses an is check, so any subclass of LoginV3BaseFragment also counts.
        return (fragment is LoginV3BaseFragment)
    }

}
