package com.obvizo.v2.classicV3.core.users.login.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.core.data.languages.Languages

/**
 * Chooses a new password after a reset: the user and the reset token (jwt) come from the reset
 * link. Once the password is set, the screen closes: the user logs in with it.
 */
class LoginChangePasswordV3Fragment : LoginV3BaseFragment() {

    private var mUserId = ""
    private var mJwt = ""

    fun newInstance(userId: String, jwt: String): LoginChangePasswordV3Fragment {
        arguments = Bundle().apply {
            putString(USER_ID, userId)
            putString(JWT, jwt)
        }
        return this
    }

    override fun recoverBundle(arguments: Bundle?) {
        super.recoverBundle(arguments)
        mUserId = arguments?.getString(USER_ID) ?: ""
        mJwt = arguments?.getString(JWT) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEmail.visibility = View.GONE
        mForgot.visibility = View.GONE
        mPassword.hint = Languages.getLoginV3NewPassword()
        mNavbar.setTitle(Languages.getLoginV3NewPassword(), true)
    }

    override fun submit() {
        ClassicUserAuthenticationManager.doResetPassword(mPassword.text.toString(), mUserId, mJwt)
    }

    override fun onAPISuccess(type: APIRequestType) {
        if (type == APIRequestType.ResetPassword) close() else super.onAPISuccess(type)
    }

    companion object {
        private const val USER_ID = "userId"
        private const val JWT = "jwt"
    }
}
