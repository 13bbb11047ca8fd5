/*
 * Drives the app open ad through the AdMob module's handler and decides when home, banner and
 * background ads may show. initManager must run first: it looks up the AdMob ad item, creates the
 * handler through the module bridge when the module is active, and clears the home flag. Fetch,
 * show, state and launch-flag calls go straight to the handler, and they do nothing or return null
 * or false while it is absent, for example after resetAd. Timing state is held in this single
 * object, so it is shared across the app.
 */
package com.obvizo.v2.ads.core

import androidx.lifecycle.LiveData
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.AdItem
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager
import android.view.View
import java.util.Calendar

object AdsAppOpenManager : IAppOpenAdManager {

    private var adItem: AdItem? = null
    private var adHandler: AbstractAdHandler? = null
    private var mAdsListener: AdsHandlerListener? = null
    /**
     * Lets home ads show even after the open ad appeared at launch; see shouldDisplayHomeAds.
     */
    private var shouldDisplayHome = false
    private var shouldDisplayBanner = false
    /**
     * Epoch seconds at which the app went to the background; it stays 0 until
     * setBackgroundTimestamp runs.
     */
    private var backgroundTimestamp = 0L

    // In seconds
    private const val BACKGROUND_TIME = 300

    fun initManager() {
        adItem = AdsStrategy.getInstance().getAditemByIdentifier(SettingsConstants.AdType.ADMOB.toString())
        initAdHandler()
        shouldDisplayHome = false
    }

    private fun initAdHandler() {
        if (GBAdmobModuleManager.getInstance().isModuleActivated) {
            // The cast throws if the item found for the AdMob identifier is of another type; a
            // null item passes through.
            GBAdmobModuleManager.getInstance().bridgeImplementation.createAdAdmod(
                adItem as AdmobAdItem?,
                getAdsListener()
            )
            adHandler = GBAdmobModuleManager.getInstance().bridgeImplementation.admodHandler
        }
    }

    /**
     * True only for an AdmobAdItem with a non-empty open publisher id while the module is active.
     */
    private fun checkIsOpenAdAvailable() = adItem != null && adItem is AdmobAdItem
            && GBAdmobModuleManager.getInstance().isModuleActivated
            && (adItem as AdmobAdItem).openPublisherId != null
            && !(adItem as AdmobAdItem).openPublisherId.isNullOrEmpty()

    override fun fetchAd(showAd: Boolean) {
        adHandler?.fetchOpenAd(showAd)
    }

    override fun showAd() {
        adHandler?.showOpenAd()
    }

    override fun getOpenAdStateLive(): LiveData<OpenAdState?>? {
        return adHandler?.openAdState
    }

    override fun checkOpenAdAvailability(): Boolean {
        return checkIsOpenAdAvailable()
    }

    override fun setOpenAdShownAtLaunch(shown: Boolean) {
       adHandler?.openAdShownAtLaunch = shown
    }

    override fun getOpenAdShownAtLaunch() =
        adHandler?.openAdShownAtLaunch ?: false

    /**
     * False only when the open ad was shown at launch and nothing has since set the home flag.
     */
    override fun shouldDisplayHomeAds() = !getOpenAdShownAtLaunch() || shouldDisplayHome

    override fun setShouldDisplayHomeAds(shouldDisplay: Boolean) {
        shouldDisplayHome = shouldDisplay
    }

    override fun setBackgroundTimestamp() {
        backgroundTimestamp = Calendar.getInstance().timeInMillis / 1000
    }

    /**
     * Example: backgrounded at 1000 s and checked at 1400 s gives 400 > 300, so the result is true
     * and the banner flag becomes false; checked at 1200 s gives false and enables the banner.
     */
    override fun shouldShowBackgroundAd()
        = ((Calendar.getInstance().timeInMillis / 1000) - backgroundTimestamp > BACKGROUND_TIME).also {
            shouldDisplayBanner = !it
        }

    override fun shouldShowBannerAd() = shouldDisplayBanner

    fun resetAd() {
        adItem = null
        adHandler = null
    }

    /**
     * Returns the stored listener when one is set, otherwise a listener whose callbacks all do
     * nothing.
     */
    private fun getAdsListener(): AdsHandlerListener {
        mAdsListener?.let {
            return it
        }
        return object : AdsHandlerListener {
            override fun didGetSplash(
                pView: View,
                needCloseButton: Boolean,
                needTimer: Boolean,
                handler: AbstractAdHandler
            ) {

            }

            override fun didFailGetSplash() {

            }

            override fun didGetBanner(pView: View) {

            }

            override fun didFailGetBanner() {

            }

            override fun didGetNativeAd(ad: GBNativeAd) {

            }

            override fun didFailGetNativeAdV2(adId: String) {

            }

            override fun didGetNativeAdV2(ad: AbsNativeAdsInfo<*>?) {

            }

            override fun didClosed() {

            }
        }
    }
}
