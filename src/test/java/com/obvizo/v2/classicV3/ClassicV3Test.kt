/*
 * Checks the classicV3 account stores and purchases without any screen, against the replacement
 * server's users of the sample app 42, with the same server and settings setup as the screen
 * tests. A login fills two stores: the token store keeps the session and refresh tokens in a disk
 * cache and gives the JWT headers, and the user store keeps the user's info and subscriptions.
 * Tests go through the manager and the stores' actions, then wait for store state or dispatched
 * actions, because every answer comes back asynchronously. The top-level loggedOut is shared with
 * the screen tests, since the stores outlive each test.
 */
package com.obvizo.v2.classicV3

import com.obvizo.v2.waitFor
import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Observer
import com.obvizo.v2.classicV3.core.data.content.ContentV3Requests
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ReplacementServer
import java.io.File

/**
 * The classicV3 accounts against the replacement server's users of the sample app 42.
 */
@RunWith(RobolectricTestRunner::class)
class ClassicV3Test {

    @Before
    fun startServer() {
        // The returned value is used as the port, so all of the app's requests go to this test's
        // server.
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
            .saveText(File("stubs/server/data/apps/42/languages.json").readText(), "languages.json")
        // Settings.reset comes after both files are written, so the app's next settings load sees
        // the app 42 stubs.
        Settings.reset()
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    @Test
    fun loginWithTheServersUserStoresTheTokenAndTheUserAndGivesTheirAccess() {
        ClassicUserAuthenticationManager.doLogin("emma@demo-app.example", "emma5678", false)
        // The user's id and the logged-in flag can arrive separately, so the wait needs both.
        waitFor { UserV3StoreManagement.stateData?.user?.id == "102" && UserV3StoreManagement.selectorStore.getIsLoggedIn() == true }

        val token = JWTStoreManagement.stateData!!.jwToken
        assertEquals(GBApiUserHelper.UserEventType.LOGGEDIN, UserV3StoreManagement.selectorStore.getUserEventType())
        // The token is read only after the wait, and the same text must be in the token cache
        // file.
        assertEquals(token, JWTStoreManagement.mJWTokenCache.getText("jwTokenV3.txt"))
        assertEquals("emma@demo-app.example", JSONObject(UserV3StoreManagement.mUserInfoCache.getText("userv3Info.json")).getString("email"))
        // The headers hold exactly two entries: the session token and the user's id.
        assertEquals(mapOf("JWT" to token, "JWT-User-Id" to "102"), JWTStoreManagement.selectorStore.getJWTHeaders())

        // The item lacks its full version and lists premium as the subscription that opens it.
        val premiumItem = GBItem(JSONObject("""{"id":"1","isFullVersion":false,"availableSubscriptions":["premium"]}"""))
        // The subscriptions are fetched after the login, so the access check waits for them.
        waitFor { UserV3StoreManagement.selectorStore.getUserSubscriptions() == arrayListOf("premium") }
        assertTrue(UserV3StoreManagement.selectorStore.getHasPremiumAccess(premiumItem))

        // the token is accepted by the server: the account's details come back
        var detailsOk = false
        // Only the outcome of the user-details request is recorded.
        UserV3StoreManagement.onActionDispatched().observeForever {
            if (it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.GetUserDetails) detailsOk = it.isSuccess
        }
        ClassicUserAuthenticationManager.getUserDetails()
        waitFor { detailsOk }
        assertTrue(detailsOk)

        // the restricted item's full version comes with the user's token
        var restricted: GBItem? = null
        // The request runs synchronously and hands its item to the callback; with this user's
        // token the server gives the full version.
        ContentV3Requests.getOneRestrictedItemSync("news", "1003") { restricted = it }
        assertTrue(restricted!!.isFullVersion)

        // a user without access levels has no premium access, and no full version
        ClassicUserAuthenticationManager.doLogin("lucas@demo-app.example", "lucas1234", false)
        // The wait also needs the subscriptions to be emptied, so the access check does not see
        // the previous user's premium.
        waitFor { UserV3StoreManagement.stateData?.user?.id == "101" && UserV3StoreManagement.stateData?.subscriptions?.isEmpty() == true }
        assertFalse(UserV3StoreManagement.selectorStore.getHasPremiumAccess(premiumItem))
        ContentV3Requests.getOneRestrictedItemSync("news", "1003") { restricted = it }
        // restricted held the earlier item, so null here means the callback was given null for a
        // user without access.
        assertEquals(null, restricted)
    }

    @Test
    fun anUnpaidUserHasNoPurchaseAndRestoreFindsNothing() {
        loggedOut()
        // A bare activity is enough for the billing module, which only needs an activity to attach
        // to.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val billing = GBGooglePlayBillingModuleManager().bridgeImplementation
        billing.initSubscriptionManager(activity, GBSubscriptionManager)
        billing.queryPurchases()
        // A logged-out user with no purchases ends with an empty purchase list and no
        // subscription.
        waitFor { GBSubscriptionManager.mPurchasesListLive.value!!.isEmpty() && !UserV3StoreManagement.selectorStore.isUserSubscribed() }
        assertTrue(GBSubscriptionManager.mPurchasesListLive.value!!.isEmpty())
        assertFalse(UserV3StoreManagement.selectorStore.isUserSubscribed())

        GBSubscriptionManager.initRestoreProcess(activity)
        // The restore's alert is posted on the main looper, so it is run before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // With nothing to restore, the dialog shows the invalid-restore text from the languages.
        assertEquals(Languages.getIAPRestoreInvalid(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun aPaidPurchaseIsValidatedByTheServerAndGivesAccess() {
        loggedOut()
        ClassicUserAuthenticationManager.doLogin("lucas@demo-app.example", "lucas1234", false)
        waitFor { UserV3StoreManagement.stateData?.user?.id == "101" && UserV3StoreManagement.selectorStore.getIsLoggedIn() == true }
        val premiumItem = GBItem(JSONObject("""{"id":"1","isFullVersion":false,"availableSubscriptions":["premium"]}"""))
        // This user starts with no subscriptions, so the access check below is false before the
        // purchase.
        waitFor { UserV3StoreManagement.selectorStore.getUserSubscriptions()?.isEmpty() == true }
        assertFalse(UserV3StoreManagement.selectorStore.getHasPremiumAccess(premiumItem))

        // test-only paid billing: the billing module hands over a new purchase of the app's product
        GBSubscriptionManager.onSubscriptionPurchaseSuccess(arrayListOf(
            GBPurchase("com.obvizo.v2", "premium_monthly", "token-1", "GPA.1", false, PurchaseState.PURCHASED)))
        // Access appears only once the server has validated the purchase and the user's
        // subscriptions are updated, and the purchase flow's state becomes SUCCESS.
        waitFor { UserV3StoreManagement.selectorStore.getHasPremiumAccess(premiumItem) &&
            GBSubscriptionManager.mOnPurchaseFlowStateLive.value == PurchaseFlowState.SUCCESS }
        assertTrue(UserV3StoreManagement.selectorStore.getHasPremiumAccess(premiumItem))
        assertEquals(PurchaseFlowState.SUCCESS, GBSubscriptionManager.mOnPurchaseFlowStateLive.value)
    }

    @Test
    fun theUserSurvivesARestartFromItsDiskCache() {
        ClassicUserAuthenticationManager.doLogin("emma@demo-app.example", "emma5678", false)
        waitFor { UserV3StoreManagement.stateData?.user?.id == "102" && UserV3StoreManagement.selectorStore.getIsLoggedIn() == true }
        val token = JWTStoreManagement.stateData!!.jwToken
        // The three token files are kept by name, with whatever text each held, so they can be
        // written back after the stores are cleared.
        val files = listOf("jwTokenV3.txt", "jwtRefreshTokenV3.txt", "anonymousJWTV3.txt").associateWith { JWTStoreManagement.mJWTokenCache.getText(it) }
        val user = UserV3StoreManagement.mUserInfoCache.getText("userv3Info.json")

        // a restart: the stores start empty, with the files that the last run left on disk
        UserV3StoreManagement.dispatchAsyncAction(Actions.ClearUser())
        JWTStoreManagement.dispatchAsyncAction(JWTActions.ResetJWTToken())
        waitFor { UserV3StoreManagement.stateData?.user == null && JWTStoreManagement.stateData?.jwToken.isNullOrEmpty() &&
            JWTStoreManagement.mJWTokenCache.getText("jwTokenV3.txt").isNullOrEmpty() && UserV3StoreManagement.mUserInfoCache.getText("userv3Info.json").isNullOrEmpty() }
        assertEquals(null, UserV3StoreManagement.stateData?.user)
        // The saved files are put back as a previous run would have left them on disk.
        files.forEach { (name, text) -> JWTStoreManagement.mJWTokenCache.saveText(text, name) }
        UserV3StoreManagement.mUserInfoCache.saveText(user, "userv3Info.json")

        // Loading from the cache has to rebuild both the user and the token headers from those
        // files.
        UserV3StoreManagement.dispatchAsyncAction(Actions.LoadUserFromCache())
        waitFor { UserV3StoreManagement.stateData?.user?.id == "102" && JWTStoreManagement.selectorStore.getJWTHeaders()?.isNotEmpty() == true }
        assertEquals(GBApiUserHelper.UserEventType.LOGGEDIN, UserV3StoreManagement.selectorStore.getUserEventType())
        assertEquals("emma@demo-app.example", UserV3StoreManagement.stateData?.user?.email)
        // The headers after the reload are the same as the ones from the login itself.
        assertEquals(mapOf("JWT" to token, "JWT-User-Id" to "102"), JWTStoreManagement.selectorStore.getJWTHeaders())
    }
}

/**
 * The stores live as long as the process: a test that needs nobody logged in logs out first, and
 * waits for the logout's answer (a late one would forget the next login's user).
 */
internal fun loggedOut() {
    // The flag stays true once a logout answer has been seen, because it is combined with ||.
    var answered = false
    val observer = Observer<BaseActionStore> { answered = answered || it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.Logout }
    UserV3StoreManagement.onActionDispatched().observeForever(observer)
    // observeForever delivers the last dispatched action at once, which can be an earlier test's
    // logout answer, so the flag is cleared before the call.
    answered = false // the last action of an earlier test
    ClassicUserAuthenticationManager.doLogout()
    // Both the logout's answer and the logged-out event are needed, or the next login could race
    // with a late answer.
    waitFor { answered && UserV3StoreManagement.selectorStore.getUserEventType() == GBApiUserHelper.UserEventType.LOGGEDOUT }
    // The observer is removed so that later tests' actions never touch this flag.
    UserV3StoreManagement.onActionDispatched().removeObserver(observer)
    // Toasts from earlier steps are cleared, so the tests' toast checks only see their own.
    ShadowToast.reset()
}
