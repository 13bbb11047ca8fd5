/*
 * Contract for creating login and forgot-password fragments, recognising fragments of its own
 * type, and opening the login view for a section.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment

interface IClassicV3UserLogin {

    fun createLoginFragment(sectionId: String, showFragmentNavbar: Boolean, isOptionalLogin: Boolean): SimpleNavbarFragment
    fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment
    fun isFragmentInstanceOf(fragment: Fragment): Boolean

    /**
     * Both flags default to false, so callers may pass only a context and a section id.
     */
    fun openLoginView(context: Context, sectionId: String, isLoginMandatory: Boolean = false, closeAppOnBackPressed: Boolean = false)
}
