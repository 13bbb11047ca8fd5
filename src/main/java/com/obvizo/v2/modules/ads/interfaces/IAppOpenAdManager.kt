package com.obvizo.v2.modules.ads.interfaces

import androidx.lifecycle.LiveData
import com.obvizo.v2.modules.ads.data.OpenAdState

/**
 * The ads module's app-open ad: fetched and shown at launch, and again when the app comes back
 * from a long enough stay in the background.
 */
interface IAppOpenAdManager {
    fun fetchAd(showAd: Boolean)
    fun showAd()
    fun getOpenAdStateLive(): LiveData<OpenAdState?>?
    fun checkOpenAdAvailability(): Boolean
    fun setOpenAdShownAtLaunch(shown: Boolean)
    fun getOpenAdShownAtLaunch(): Boolean
    fun shouldDisplayHomeAds(): Boolean
    fun setShouldDisplayHomeAds(shouldDisplay: Boolean)
    fun setBackgroundTimestamp()
    fun shouldShowBackgroundAd(): Boolean
    fun shouldShowBannerAd(): Boolean
}
