package com.obvizo.v2.core.users.data

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.data.Settings
import java.util.UUID

/**
 * Sign in with Apple through the web flow. The sign-in service itself is not part of this app
 * (a stand-in, as the README says): it builds the authorisation page's URL, whose answer comes back
 * to the app's redirect (/signinwithapple/redirect on the app's host), and hands on what that
 * redirect carries. Apple's answer is never checked here.
 */
class GBAppleSigninManager private constructor() {

    /** The redirect's parameters once it came back with the state this flow sent: code, id_token, user or error. */
    val signinResult = MutableLiveData<Map<String, String>>()
    private var state = ""

    fun generateAppleSigninOAuthUrl(): String {
        state = UUID.randomUUID().toString()
        return Uri.parse(AUTHORIZE_URL).buildUpon()
            .appendQueryParameter("response_type", "code id_token")
            .appendQueryParameter("response_mode", "query")
            .appendQueryParameter("client_id", Settings.getWebzineid())
            .appendQueryParameter("redirect_uri", GBApplication.getAppBaseUrl() + REDIRECT_PATH)
            .appendQueryParameter("state", state)
            .build().toString()
    }

    fun onInterceptUrlRequest(url: String) {
        val uri = Uri.parse(url)
        if (state.isEmpty() || uri.getQueryParameter("state") != state) return
        state = ""
        signinResult.postValue(uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" })
    }

    companion object {
        const val REDIRECT_PATH = "/signinwithapple/redirect"
        private const val AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize"
        private val sInstance by lazy { GBAppleSigninManager() }

        @JvmStatic
        fun getInstance(): GBAppleSigninManager = sInstance
    }
}
