/*
 * Drives GBAppleExternalSigninActivity through a Sign in with Apple round trip under Robolectric.
 * The first launch must open an authorisation page whose redirect_uri is the app's base URL plus
 * /signinwithapple/redirect. A redirect built from that page's state must resolve to the same
 * activity and put its code into GBAppleSigninManager's signinResult. Replaying that redirect must
 * then leave the cleared result empty.
 */
package com.obvizo.v2.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.users.activities.GBAppleExternalSigninActivity
import com.obvizo.v2.core.users.data.GBAppleSigninManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign in with Apple: the authorisation page opens, and its redirect comes back to the app. */
@RunWith(RobolectricTestRunner::class)
class UsersTest {

    @Test
    fun appleSigninRedirectIsHandledByTheApp() {
        val start = Intent(RuntimeEnvironment.getApplication(), GBAppleExternalSigninActivity::class.java).putExtra("sectionId", "profile")
        val signin = Robolectric.buildActivity(GBAppleExternalSigninActivity::class.java, start).setup().get()
        // This is the activity the sign-in screen started during setup, and its data string is the
        // authorisation page URL.
        val page = Uri.parse(shadowOf(signin).nextStartedActivity.dataString)
        assertEquals(GBApplication.getAppBaseUrl() + "/signinwithapple/redirect", page.getQueryParameter("redirect_uri"))

        // the redirect as the browser hands it on: the manifest's deep link must lead to the activity
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(GBApplication.getAppBaseUrl() + "/signinwithapple/redirect?code=c1&state=" + page.getQueryParameter("state")))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // The package manager resolves the intent against the manifest, and the !! throws if no
        // activity matches, which fails the test.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(redirect, 0)!!
        assertEquals(GBAppleExternalSigninActivity::class.java.name, target.activityInfo.name)
        Robolectric.buildActivity(GBAppleExternalSigninActivity::class.java, redirect).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("c1", GBAppleSigninManager.getInstance().signinResult.value!!["code"])

        // a redirect that this flow didn't start is ignored
        GBAppleSigninManager.getInstance().signinResult.value = null
        // Replays the same redirect, state included, after one delivery was already handled. The
        // result must stay null, so a state that has been used is not accepted again.
        Robolectric.buildActivity(GBAppleExternalSigninActivity::class.java, redirect).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(GBAppleSigninManager.getInstance().signinResult.value)
    }
}
