/*
 * Checks which optional modules report as active and that stats calls reach the AppsFlyer and NSP
 * SDK objects with the expected fields. It also checks the location alert that the root shows.
 * Before each test, a settings JSON with AppsFlyer enabled and a smart profile app id is written
 * to the sandbox settings folder, and Settings and StatsManager are reset. Tests read what the SDK
 * objects recorded from their private mEvents and mHits fields by reflection. Only the location
 * test needs a ReplacementServer, so it starts and stops its own.
 */
package com.obvizo.v2.modules

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.appsflyer.AppsFlyerLib
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ad.admob.module.facebookmediation.GBFacebookMediationModuleManager
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBProduct
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.gbanimatedimagemodule.module.lottie.GBLottieModuleManager
import com.obvizo.v2.geoloc.manager.GBLocationAlertPopupManager
import com.obvizo.v2.geoloc.module.geofence.GeofenceModuleManager
import com.obvizo.v2.modules.animatedimages.GBAnimatedImageModuleManager
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.facebooklogin.GBFacebookLoginModuleManager
import com.obvizo.v2.settle
import com.obvizo.v2.testYourApp
import fr.nsp.nsp_sdk.NspCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ReplacementServer

/**
 * The pluggable modules, found by their bridge class names and called as the app calls them.
 */
@RunWith(RobolectricTestRunner::class)
class ModulesTest {

    @Before
    fun installSettings() {
        saveSettings(SETTINGS)
        StatsManager.reset()
    }

    private fun saveSettings(text: String) {
        // Writes the text as the settings file under the sandbox directory and then resets
        // Settings. installSettings resets StatsManager only after this.
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> recorded(target: Any, field: String): List<T> =
        target.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(target) as List<T>

    /**
     * Returns the last recorded event with that eventName. last throws NoSuchElementException when
     * none matches, so a missing event fails the test.
     */
    private fun appsFlyerEvent(name: String): Map<String, Any> =
        recorded<Map<String, Any>>(AppsFlyerLib.getInstance(), "mEvents").last { it["eventName"] == name }

    @Test
    fun eachModuleIsOnWhenItsBridgeIsInTheBuild() {
        assertTrue(ExternalStatsModuleManager.isModuleActivated())
        assertTrue(GBAnimatedImageModuleManager.isModuleActivated())
        assertTrue(GBLottieModuleManager.isModuleActivated())
        assertTrue(GBFacebookLoginModuleManager.isModuleActivated())
        assertFalse(GeofenceModuleManager.isModuleActivated())
        assertFalse(GBFacebookMediationModuleManager.isModuleActivated())
    }

    @Test
    fun aStatsEventReachesEachConfiguredProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StatsManager.getInstance().startTrackingExternStats(activity)
        StatsManager.getInstance().trackEvent("video", "play", "v1")
        val event = appsFlyerEvent("video")
        assertEquals("play", event["action"])
        assertEquals("v1", event["label"])

        // The title's double quotes arrive as single quotes in the hit, so The "news" becomes The
        // 'news', followed by an empty field and VIEW.
        ExternalStatsModuleManager.getBridgeImplementation()!!.trackPageView("home", "The \"news\"")
        val hit = recorded<Array<String>>(NspCore.Instance, "mHits").last()
        assertEquals(listOf("The 'news'", "", "VIEW"), hit.take(3))
    }

    @Test
    fun aPurchaseSendsItsValueAndItsItemCount() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StatsManager.getInstance().startTrackingExternStats(activity)
        // A price of 10.0 with quantities 2 and 1 would make 30.0, yet af_revenue must be the 25.5
        // passed in. af_quantity is the sum of the counts, 2 + 1 = 3.
        val variant = GBVariant().apply {
            product = GBProduct().apply { id = "p1"; title = "Shirt" }
            price = 10.0
            optionsTextStats = "M"
        }
        StatsManager.getInstance().commerceStatsManager.trackEcommercePurchase(
            "EUR", 25.5, "o1", 0.0, 5.5, "", "bag", "card",
            listOf(GBBagVariant(variant, 2), GBBagVariant(variant, 1))
        )
        val event = appsFlyerEvent("af_purchase")
        assertEquals(25.5, event["af_revenue"])
        // assertEquals compares boxed values, so Integer 3 passes only if the recorded value is an
        // Int, not a Long or a Double.
        assertEquals(3, event["af_quantity"])
        assertEquals("EUR", event["af_currency"])
    }

    @Test
    fun theRootShowsTheLocationAlertOnce() {
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
        // finally stops the server even when an assertion fails, since this class has no @After.
        try {
            val start = testYourApp("42")
            Robolectric.buildActivity(TabBarRootBrowsingActivity::class.java, start).setup()
            settle { ShadowDialog.getLatestDialog() is AlertDialog }
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Demo News uses your location to show the news of your city.", shadowOf(alert).message)
            assertEquals(false, GBLocationAlertPopupManager.isPopupInitialized().value)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(true, GBLocationAlertPopupManager.isPopupInitialized().value)
            // the next start shows none
            Robolectric.buildActivity(TabBarRootBrowsingActivity::class.java, start).setup()
            shadowOf(Looper.getMainLooper()).idle()
            // getShownDialogs spans the whole test, so a count of one means the second start
            // showed no alert.
            assertEquals(1, ShadowDialog.getShownDialogs().count { it is AlertDialog })
            assertEquals(true, GBLocationAlertPopupManager.isPopupInitialized().value)
        } finally {
            ReplacementServer.stop()
        }
    }

    companion object {
        /**
         * The line break and indentation inside the raw string are only JSON whitespace.
         */
        const val SETTINGS = """{"webzineid":"42","gbsettings":{"stats":{"appsflyer":{"enabled":true,"devkey":"dev-key"},
            "smart":{"profile":{"app":{"id":"sp-app"}}}}}}"""
    }
}
