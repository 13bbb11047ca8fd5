/*
 * Loads and shows a full-screen app open ad for the publisher id in adItem, and reports progress
 * through openAdStateLiveData. fetchOpenAd either shows a still-valid ad at once or starts a load
 * that races a ten-second timeout. showOpenAd falls back to a background fetch whenever there is
 * nothing valid to show. After a dismissal or a failed show, the held ad is cleared and the next
 * one is preloaded, so a later call can find a valid ad without waiting. Together, mAppOpenAd and
 * mTimeOfLoad decide whether the held ad may still be shown.
 */
package com.obvizo.v2.ad.admob.core.openad

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AdmobAppOpenAdManager(private var adItem: AdmobAdItem?) {

    /**
     * Only stored and returned by the setter and getter below; nothing else in this class reads
     * it.
     */
    private var adShownAtLaunch : Boolean = false

    /**
     * Set once the ad is on screen and cleared on dismissal; while it is true, showOpenAd only
     * preloads and never shows a second ad.
     */
    private var isShowingAd = false

    var mAppOpenAd: AppOpenAd? = null
    var mTimeOfLoad: Long = 0

    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, compared against the age of the load in checkLoadedTime.
     */
    private val EXPIRATION_TIME = 14400000L

    private val TAG = AdmobAppOpenAdManager::class.simpleName

    val openAdStateLiveData = MutableLiveData<OpenAdState>()

    /**
     * Ten seconds; a load requested for immediate display that has not finished by then is
     * reported as TIMEOUT.
     */
    private val TIMEOUT = 10000L

    init {
        openAdStateLiveData.postValue(OpenAdState.UNKNOWN)
    }
    fun fetchOpenAd(showWhenLoaded: Boolean) {
        if(adItem?.openPublisherId==null)
            return

        if(!adItem?.openPublisherId?.isNotEmpty()!!)
            return

        if(!isAdValid()) {
            val  request = AdRequest.Builder().build()

            // The timeout runs independently of the load, and both load callbacks cancel it, so
            // TIMEOUT is posted only when neither callback arrives in time, and only for loads
            // meant to be shown.
            val timeoutJob = CoroutineScope(Dispatchers.IO).launch {
                delay(TIMEOUT)
                if(isActive) {
                    if(showWhenLoaded) {
                        GBLog.e(TAG, "OpenAd Timeout")
                        openAdStateLiveData.postValue(OpenAdState.TIMEOUT)
                    }
                }
            }
            if(showWhenLoaded)
                openAdStateLiveData.setValue(OpenAdState.UNKNOWN)

            AppOpenAd.load(GBApplication.getAppContext(),adItem?.openPublisherId?:"",  request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        timeoutJob.cancel()
                        mAppOpenAd = ad
                        mTimeOfLoad = Date().time
                        // A load that completes after the timeout was reported is kept as the
                        // valid ad, but it is not shown.
                        if(showWhenLoaded && openAdStateLiveData.value!=OpenAdState.TIMEOUT)
                            showOpenAd()
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        timeoutJob.cancel()
                        super.onAdFailedToLoad(loadAdError)
                        openAdStateLiveData.postValue(OpenAdState.LOAD_FAILED)

                        GBLog.e(TAG,"OpenAd failed to load -> ${loadAdError.message}" )
                    }
                })
        } else {
            if(showWhenLoaded)
                showOpenAd()
        }
    }
    fun showOpenAd() {

        // With nothing valid to show, or with an ad already on screen, this only starts a
        // background load without displaying it.
        if(!isAdValid() || isShowingAd)  {
            fetchOpenAd(false)
        } else {
            mAppOpenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    // Clearing the ad makes isAdValid false, so the fetch below really loads a new
                    // ad instead of reusing the old one.
                    mAppOpenAd = null
                    openAdStateLiveData.postValue(OpenAdState.DISMISSED)
                    isShowingAd = false
                    fetchOpenAd(false)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    mAppOpenAd = null
                    fetchOpenAd(false)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    isShowingAd = true
                    openAdStateLiveData.postValue(OpenAdState.DISPLAYED)
                }
            })

            // Without a foreground activity the ad stays loaded and no state is posted.
            if (GBApplication.getForegroundActivity() != null) {
                mAppOpenAd?.show(GBApplication.getForegroundActivity())
            }
        }
    }

    fun getOpenAdStateLive() : LiveData<OpenAdState> {
        return openAdStateLiveData
    }

    fun setAdShownAtLaunch(adShownAtLaunch: Boolean) {
        this.adShownAtLaunch = adShownAtLaunch
    }

    fun getAdShownAtLaunch(): Boolean {
        return adShownAtLaunch
    }

    private fun isAdValid(): Boolean {
        // A loaded app open ad is only kept for four hours
        return mAppOpenAd != null && checkLoadedTime()
    }

    private fun checkLoadedTime(): Boolean {
        val now = Date().time
        // Example: an ad loaded at 1,000,000 ms and checked at 11,000,000 ms gives 10,000,000 <
        // 14,400,000, so it is still valid.
        return now - mTimeOfLoad < EXPIRATION_TIME
    }

}
