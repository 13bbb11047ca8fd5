/*
 * Exercises the ads module's app-open ad and native ad slots, with settings that give the app one
 * AdMob strategy and disable ads in the shop section. Before each test the settings are written
 * and reloaded and the module is reset, so every test starts from the same ad state. The tests
 * drive the lifecycle handler by hand, lay out a recycler list holding one ad slot, and log a
 * subscriber in against the local replacement server to check that neither kind of ad is
 * requested.
 */
package com.obvizo.v2.ads

import com.obvizo.v2.waitFor
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsClassicCell
import com.obvizo.v2.ads.core.AdsAppOpenManager
import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.store.Actions
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import org.json.JSONObject
import server.ReplacementServer
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd
import com.obvizo.v2.modules.ads.data.OpenAdState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The ads module (AdMob app-open ad, native ads pool and its list cells) with the stand-in ad
 * SDK, which serves no ad; and the crash log keys.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun installAppWithAdMob() {
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(SETTINGS, Settings.SETTINGS_FILE)
        Settings.reset()
        // As "test your app" does when the current app changes.
        AdsModuleManager.getInstance().bridgeImplementation.resetModule()
        // Idling runs whatever the reset posted to the main thread before the test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theAppOpenAdIsAskedForOnForegroundButNotOnAReturnWithinFiveMinutes() {
        // Calling the handler's foreground and background methods by hand fixes their order
        // without starting an activity.
        val lifecycleHandler = GBApplicationLifecycleHandler()
        lifecycleHandler.onEnterForeground()
        shadowOf(Looper.getMainLooper()).idle()
        // The SDK serves none: the load fails and nothing is shown.
        assertEquals(OpenAdState.LOAD_FAILED, AdsAppOpenManager.getOpenAdStateLive()!!.value)
        assertFalse(AdsAppOpenManager.shouldShowBannerAd())

        lifecycleHandler.onEnterBackground()
        lifecycleHandler.onEnterForeground()
        // After an immediate background and foreground, well within five minutes, the banner is
        // allowed, whereas right after the failed load it was not.
        assertTrue(AdsAppOpenManager.shouldShowBannerAd())
    }

    @Test
    fun aNonSubscribersAdSlotWaitsHiddenWhenNoAdLoads() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val module = AdsModuleManager.getInstance().bridgeImplementation
        val adsManager = module.nativeAdsManagerInstance
        // Native ads need a display context: with none set the answer is false even for news; with
        // a home context set, news allows them and shop, whose ads SETTINGS disables, does not.
        assertFalse(adsManager.shouldDisplayNativeAds("news"))
        adsManager.nativeAdsDisplayContext = NativeAdsDisplayContext.HomeDisplayContext(activity)
        assertTrue(adsManager.shouldDisplayNativeAds("news"))
        assertFalse(adsManager.shouldDisplayNativeAds("shop"))

        val slot = GBWidgetNativeAd.Builder("w1", 0).build() as GBWidgetNativeAd
        // A minimal adapter with one column and a linear layout; items arrive only through
        // addGBListIndicators, so addListData does nothing.
        val adapter = object : GBBaseRecyclerAdapter<GBWidgetItem>(activity, "news") {
            override fun addListData(listData: List<GBWidgetItem>, cleanListBefore: Boolean) {}
            override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT
            override fun getGBColumnsCount() = 1
        }
        adapter.addGBListIndicators(listOf(module.nativeAdsIndicatorFactory2.buildWidgetArticleClassic(slot)), true)
        val list = GBRecyclerView(activity, null)
        list.setGBAdapter(adapter)
        activity.setContentView(list)
        // Measuring and laying out at 480 by 800 makes the list bind position 0, so its view
        // holder exists for the checks below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        shadowOf(Looper.getMainLooper()).idle()

        // The pool had no ad: the slot waits as a consumer, hidden, and no ad comes.
        val cell = list.findViewHolderForAdapterPosition(0)!!.itemView as WAdmobNativeAdsClassicCell
        assertEquals(View.GONE, cell.visibility)
        // A non-empty consumerId shows that the slot registered to wait for an ad, yet no ad id is
        // linked to it and the pool stays empty.
        assertTrue(slot.consumerId.isNotEmpty())
        assertNull(adsManager.getAdIdByConsumerId(slot.consumerId))
        assertNull(adsManager.getNativeAdFromPool())
    }

    @Test
    fun aSubscriberGetsNoAdWhenTheAppDisablesAdsForSubscribers() {
        // The port that ReplacementServer.start returns goes into the property, so the app's
        // requests to the named hosts reach that server.
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        try {
            DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
                .saveText(SETTINGS.replace("\"gbsettings\":{", "\"gbsettings\":{\"login\":{\"type\":\"classicv3\"},"), Settings.SETTINGS_FILE)
            Settings.reset()
            // The app info sets the flag that disables ads for subscribers before the login brings
            // in the subscription.
            ClassicAppInfoStoreManagement.dispatchAsyncAction(
                Actions.InitializeAppInfo(GBClassicAppInfo(JSONObject("""{"iap_ads_global_disabled_for_subscribers":true}"""))))
            ClassicUserAuthenticationManager.doLogin("emma@demo-app.example", "emma5678", false)
            // Login completes in the background, so the main looper is run until the store holds
            // the premium subscription.
            waitFor { UserV3StoreManagement.selectorStore.getUserSubscriptions() == arrayListOf("premium") }

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val adsManager = AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance
            adsManager.nativeAdsDisplayContext = NativeAdsDisplayContext.HomeDisplayContext(activity)
            assertFalse(adsManager.shouldDisplayNativeAds("news"))

            GBApplicationLifecycleHandler().onEnterForeground()
            shadowOf(Looper.getMainLooper()).idle()
            // No app-open ad was asked for.
            assertEquals(OpenAdState.UNKNOWN, AdsAppOpenManager.getOpenAdStateLive()!!.value)
        } finally {
            // Logging out and stopping the server in finally keep the user and the server out of
            // later tests, even when an assertion fails.
            ClassicUserAuthenticationManager.doLogout()
            ReplacementServer.stop()
        }
    }

    companion object {
        /**
         * The subscriber test splices a login block into this text, so the text must keep
         * "gbsettings":{ exactly as written.
         */
        const val SETTINGS = """{"webzineid":"42","gbsettings":{"ads":{"strategy":[
            {"type":"admob","openPublisherId":"ca-app-pub-0000/open","nativeId":"ca-app-pub-0000/native"}]},
            "sections":{"shop":{"ads":{"disabled":true}}}}}"""
    }
}
