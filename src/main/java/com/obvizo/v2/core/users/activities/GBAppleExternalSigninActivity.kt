/*
 * Starts Sign in with Apple in one of two ways, picked in onCreate from the launching intent. When
 * launched with a section id, it opens the Apple OAuth URL from GBAppleSigninManager in a custom
 * Chrome tab. When launched with a URI whose path starts with /signinwithapple/redirect, it passes
 * that URL back to the same manager and closes. Both companion starters launch it from the
 * application context.
 */
package com.obvizo.v2.core.users.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.users.data.GBAppleSigninManager

/**
 * This activity starts OAuth to Apple for login/sign-in
 */

class GBAppleExternalSigninActivity : FragmentActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Only the section-id starter sets this extra, so a redirect launch gets an empty string
        // here.
        val sectionId = intent.getStringExtra("sectionId") ?: ""
        // A missing data URI or path gives null, which goes to the else branch, so any launch
        // without a matching redirect path opens the OAuth page.
        when(intent.data?.path?.startsWith("/signinwithapple/redirect"))
        {
            true ->
            {
                GBAppleSigninManager.getInstance().onInterceptUrlRequest(intent.data.toString())
                // The activity only hands off the redirect, so it closes at once instead of
                // staying on the back stack.
                finish()
            }
            else -> IntentUtils.startCustomChromeTab(this, GBAppleSigninManager.getInstance().generateAppleSigninOAuthUrl(), sectionId, true)
        }
    }

    companion object
    {
        /**
         * Start this activity to sign in with Apple
         */
        fun startActivity(sectionId: String)
        {
            val startIntent = Intent(GBApplication.getAppContext(), GBAppleExternalSigninActivity::class.java)
            // The application context is not an activity, and Android refuses to start an activity
            // from such a context without this flag.
            startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startIntent.putExtra("sectionId", sectionId)
            GBApplication.getAppContext().startActivity(startIntent)
        }

        /**
         * This variation starts the activity with a uri redirect of the Apple Sign In process
         */
        fun startActivity(redirectUri: Uri?)
        {
            val startIntent = Intent(GBApplication.getAppContext(), GBAppleExternalSigninActivity::class.java)
            startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // If redirectUri is null, onCreate takes the else branch and opens the OAuth page
            // again with an empty section id.
            startIntent.data = redirectUri
            GBApplication.getAppContext().startActivity(startIntent)
        }
    }
}
