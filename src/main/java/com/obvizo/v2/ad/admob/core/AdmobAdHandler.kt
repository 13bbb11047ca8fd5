/*
 * Passes every app-open call to an AdmobAppOpenAdManager built from the same ad item, and builds a
 * new AdLoader for each native request. Native results come back only through the listener, tagged
 * with the adId the caller gave, never as return values.
 */
package com.obvizo.v2.ad.admob.core

import android.app.Activity
import androidx.lifecycle.LiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.obvizo.v2.ad.admob.core.openad.AdmobAppOpenAdManager
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

/**
 * The AdMob ads of the app's AdMob item: its app-open ad, and native ads loaded one by one with
 * its native ad unit, each handed to the listener under the id it was asked for.
 */
class AdmobAdHandler(private val adItem: AdmobAdItem?, private val listener: AdsHandlerListener) : AbstractAdHandler() {

    private val mAppOpenAdManager = AdmobAppOpenAdManager(adItem)

    /**
     * The unchecked cast changes only the declared type; the manager's LiveData object itself is
     * returned.
     */
    @Suppress("UNCHECKED_CAST")
    override val openAdState: LiveData<OpenAdState?>
        get() = mAppOpenAdManager.getOpenAdStateLive() as LiveData<OpenAdState?>

    override var openAdShownAtLaunch: Boolean
        get() = mAppOpenAdManager.getAdShownAtLaunch()
        set(value) = mAppOpenAdManager.setAdShownAtLaunch(value)

    override fun fetchOpenAd(showWhenLoaded: Boolean) {
        mAppOpenAdManager.fetchOpenAd(showWhenLoaded)
    }

    override fun showOpenAd() {
        mAppOpenAdManager.showOpenAd()
    }

    /**
     * Each call loads one native ad; several calls run on their own and may answer in any order,
     * which is why each result carries its adId.
     */
    override fun getNative(activity: Activity, adId: String) {
        // With no ad item or no native id, the loader is built with an empty ad unit id.
        AdLoader.Builder(activity, adItem?.nativeId ?: "")
            .forNativeAd { nativeAd ->
                listener.didGetNativeAdV2(AdmobNativeAdInfo(nativeAd).also { it.id = adId })
            }
            .withAdListener(object : AdListener() {
                // A failure reports only the adId, so the caller matches it to its own request.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    listener.didFailGetNativeAdV2(adId)
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
