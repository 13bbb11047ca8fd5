/*
 * Keeps a small pool of preloaded native ads from one ad handler picked from the ads strategy, and
 * hands them out either straight from the pool or to registered consumers. Ads load one at a time:
 * ids are queued in mPreloadingQueue, and popPreloadingQueue asks the handler for the head id only
 * while no load is in flight. The handler answers through didGetNativeAdV2 or
 * didFailGetNativeAdV2, which store the ad and top the queue back up before requesting again. A
 * loaded ad goes to the first consumer still waiting, published through the LiveData, or else into
 * the pool. initManager must run first, because preloadAds does nothing while currentHandler is
 * null.
 */
package com.obvizo.v2.ads.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.INativeAdsManager
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

import java.util.UUID

object AdsNativeManager : INativeAdsManager, AdsHandlerListener {
    private val TAG = AdsNativeManager::class.simpleName

    /**
     * Set to each strategy item's type before that item is tried, so it ends on the type whose
     * handler was created, or on the last item's type when none was.
     */
    var currentAdType: SettingsConstants.AdType = SettingsConstants.AdType.UNKNOWN
        private set

    /**
     * The target for pooled ads plus pending preload ids; each top-up adds at most one id while
     * their sum is below this.
     */
    private const val NB_NATIVE_ADS_IN_POOL = 5

    /**
     * popPreloadingQueue requests only while mNbTries is below this, so with 1 a single failure
     * stops requests until mNbTries is reset.
     */
    private const val NB_ADS_LOADING_FAILURE_RETRIES = 1

    /**
     * Holds pooled ads and also ads already handed out, until they are flushed or expire;
     * getAdById resolves through it.
     */
    private val mNativeAdsMap = HashMap<String, AbsNativeAdsInfo<*>>()
    /**
     * Loaded ads not yet handed out, in load order; getNativeAdFromPool takes the head.
     */
    private val mNativeAdsPool = ArrayList<String>(NB_NATIVE_ADS_IN_POOL)
    /**
     * Consumer id mapped to its assigned ad id, or null while the consumer still waits.
     */
    private val mConsumersQueue = HashMap<String, String?>()
    /**
     * The LiveData wraps this same map instance, so its value is set again after each change to
     * notify observers.
     */
    private val mConsumersQueueLiveData =
        MutableLiveData<HashMap<String, String?>>(mConsumersQueue)

    // ------------------------------------------------
    // handler part
    private var currentHandler: AbstractAdHandler? = null
        set(value) {
            // Any assignment, even of null or the same handler, destroys every loaded ad, pooled
            // ones included, and empties all queues before the new handler is stored.
            flushAdsMap(true)
            mPreloadingQueue.clear()
            mNativeAdsPool.clear()
            flushConsumersQueue()
            mNbTries = 0
            field = value
        }

    // ------------------------------------------------
    // DISPLAY CONTEXT PART
    // when display context change need to :
    // 1 / Save current(old) state of mNativeAdsMap and mNativeAdsPool using flushAdsMap(false)
    // 2 / Stop loading current queue (mPreloadingQueue).
    // 3 / Clear completely consumers queue
    // 4 / Reset Fail Retry count
    override var nativeAdsDisplayContext: NativeAdsDisplayContext = NativeAdsDisplayContext.Unknown
        get() = field
        set(value) {
            // Only an identifier change acts. Pooled ads survive, other loaded ads are destroyed,
            // and preloadAds then queues five more ids no matter how many pooled ads survived.
            if (value.identifier != field.identifier) {
                flushAdsMap(forceCompleteFlush = false)
                mPreloadingQueue.clear()
                flushConsumersQueue()
                mNbTries = 0
                field = value
                preloadAds(NB_NATIVE_ADS_IN_POOL)
            }
        }

    // ------------------------------------------------
    fun initManager() {
        initHandler()
    }

    private fun initHandler() {
        // Items are tried in order. The first ADMOB item whose module is active and whose nativeId
        // is valid creates the handler, and the check at the loop head then returns.
        val adsStrategyItems = AdsStrategy.getInstance().getStrategyAdItems()
        if (adsStrategyItems.isNullOrEmpty()) {
            return
        }

        for (strategyItem in adsStrategyItems) {
            if (currentHandler != null) {
                return
            }
            currentAdType = strategyItem.type
            when (strategyItem.type) {
                SettingsConstants.AdType.ADMOB -> {
                    if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
                        val admobAdItem: AdmobAdItem =
                             AdsStrategy.getInstance().getAditemByIdentifier(SettingsConstants.AdType.ADMOB.toString()) as AdmobAdItem
                        if (Utils.isStringValid(admobAdItem.nativeId)) {
                            // This object is passed as the listener, so load results come back
                            // through didGetNativeAdV2 and didFailGetNativeAdV2.
                            GBAdmobModuleManager.getInstance().bridgeImplementation.createAdAdmod(admobAdItem, this)
                            // Assigning here runs the currentHandler setter, which clears all
                            // state first.
                            currentHandler = GBAdmobModuleManager.getInstance().bridgeImplementation.getAdmodHandler()
                           }
                    }
                }
                else -> {

                }
            }
        }

    }

    // ------------------------------------------------
    // HANDLER part
    private var mIsLoading = false
    /**
     * Counts failures in a row. It is reset by a success, by a new handler or by a context change.
     */
    private var mNbTries = 0

    /**
     * The head is the id being requested while mIsLoading is true; the ids behind it wait for
     * later callbacks.
     */
    private val mPreloadingQueue = ArrayList<String>()

    // ------------------------------------------------
    // PUBLIC HELPERS
    private fun generateID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Returns the new ids, or an empty list with nothing queued when there is no handler or no
     * activity.
     */
    override fun preloadAds(amount: Int): List<String> {
        val res = ArrayList<String>(amount)
        currentHandler?.let {
            val activity = nativeAdsDisplayContext.getActivity()
            if (activity != null) {
                for (i in 0 until amount) {
                    res.add(generateID())
                }

                mPreloadingQueue.addAll(res)
                popPreloadingQueue(activity)
            }

        }
        return res
    }

    private fun flushAdsMap(forceCompleteFlush: Boolean) {
        val toDelete = ArrayList<String>()
        // Keys are gathered first and removed afterwards, because removing from a HashMap while
        // iterating its keys throws ConcurrentModificationException.
        for (key in mNativeAdsMap.keys) {
            if (!forceCompleteFlush && mNativeAdsPool.contains(key)) {
                continue
            }
            mNativeAdsMap[key]?.destroy()
            toDelete.add(key)
        }

        for (key in toDelete) {
            mNativeAdsMap.remove(key)
        }
    }

    private fun flushConsumersQueue() {
        mConsumersQueue.clear()
        // Setting the same map again notifies observers that it was cleared.
        mConsumersQueueLiveData.value = mConsumersQueue
    }

    private fun cleanExpiredAds() {
        val expiredAdsId = ArrayList<String>()
        for (key in mNativeAdsMap.keys) {
            if (mNativeAdsMap[key]?.isExpired() == true) {
                expiredAdsId.add(key)
            }
        }

        for (key in expiredAdsId) {
            mNativeAdsPool.remove(key)
            // Expired ads leave both the pool and the map and are destroyed.
            mNativeAdsMap.remove(key)?.destroy()
        }
    }

    private fun popPreloadingQueue(activity: Activity) {
        // avoid sending too many requests if currentHandler fails to load a new native
        if (currentHandler != null && !mIsLoading) {
            if (mNbTries < NB_ADS_LOADING_FAILURE_RETRIES && mPreloadingQueue.isNotEmpty()) {
                mIsLoading = true
                // The head id is passed to the handler, and didGetNativeAdV2 later matches the
                // returned ad's id against the queue.
                currentHandler?.getNative(activity, mPreloadingQueue[0])
            }
        }
    }

    // ------------------------------------------------
    // PUBLIC METHODS FOR CONSUMER

    override fun getConsumerQueueLiveData(): LiveData<HashMap<String, String?>> {
        return mConsumersQueueLiveData
    }

    override fun getAdById(adId: String): AbsNativeAdsInfo<*>? {
        return mNativeAdsMap[adId]
    }

    override fun getAdIdByConsumerId(consumerId: String): String? {
        return mConsumersQueue[consumerId]
    }

    /**
     * Returns null when the pool is empty, and then queues nothing. For example, with 2 pooled and
     * none queued, taking one leaves 1 + 0 < 5, so one id is queued and requested.
     */
    override fun getNativeAdFromPool(): String? {
        var adId: String? = null
        if (mNativeAdsPool.isNotEmpty()) {
            // The head is taken after cleanExpiredAds runs. Its entry stays in mNativeAdsMap, so
            // getAdById still resolves it.
            cleanExpiredAds()
            adId = mNativeAdsPool.removeFirstOrNull()
            if (mNativeAdsPool.size + mPreloadingQueue.size < NB_NATIVE_ADS_IN_POOL) {
                mPreloadingQueue.add(generateID())
                nativeAdsDisplayContext.getActivity()?.let {
                    popPreloadingQueue(it)
                }
            }
        }
        return adId
    }

    override fun registerConsumer(): String {
        // The consumer starts with a null ad and is filled only by a later load in
        // didGetNativeAdV2; registering does not draw from the pool.
        val consumerKey = generateID()
        mConsumersQueue[consumerKey] = null
        return consumerKey
    }

    override fun unregisterConsumer(consumerId: String){
        if (mConsumersQueue.containsKey(consumerId)) {
            mConsumersQueue.remove(consumerId)
        }
    }

    // ------------------------------------------------
    // PUBLIC METHODS

    // defines whether is the ads are allowed for the current section
    // should include :
    // 1/ section settings
    // 2/ user state ( pro / non pro )
    // 3/ display context ( "Home" also depends on AdsAppOpenManager )
    override fun shouldDisplayNativeAds(sectionId: String): Boolean {
        var shouldShowAds = true

        // Should not show ads is section ads is not activate
        if (Settings.getGbsettingsSectionsAdsDisabled(sectionId)) {
            shouldShowAds = false
        }

        // Should not show ads for pro users
        if (shouldShowAds && GBApiUserHelper.isAdsDisabledForCachedUser()) {
            // A user flagged ads-disabled still sees ads unless the ClassicV3 module is active and
            // reports a subscription.
            val v3ModuleManager = GBClassicV3ModuleManager
            shouldShowAds =
                !(v3ModuleManager.isModuleActivated() && (v3ModuleManager.bridgeImplementation as IClassicV3ModuleInterface).getSubscriptionsManager()
                    .isUserSubscribed())

        }

        // The Home context also needs AdsAppOpenManager's approval and Unknown always blocks; any
        // other context keeps the result above.
        when (nativeAdsDisplayContext) {
            is NativeAdsDisplayContext.HomeDisplayContext -> {
                shouldShowAds =
                    shouldShowAds && AdsAppOpenManager.shouldDisplayHomeAds()
            }
            NativeAdsDisplayContext.Unknown -> {
                shouldShowAds = false
            }
        }

        return shouldShowAds

    }

    override fun getNumberOfAdsForList(sourceListSize: Int, index: Int, frequency: Int): Int {
        var res = 0;
        // For example, size 10, index 3, frequency 4 gives (10 - 3) / 3 + 1 = 3. An index outside
        // 1..size gives 0, and a frequency below 2 gives 1.
        if (index in 1..sourceListSize) {
            if (frequency >= 2) {
                res = (sourceListSize - index) / (frequency - 1) + 1
            } else {
                res = 1
            }
        }
        return res
    }

    override fun refreshAds() {
        // Pooled ads are kept, ads already handed out are destroyed, and consumer assignments are
        // dropped; the preload queue is not touched.
        flushAdsMap(false)
        flushConsumersQueue()
    }

    // ------------------------------------------------
    // @Override from AdsHandlerListener
    // ------------------------------------------------
    // SPLASH
    override fun didGetSplash(pView: View?, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler?) {}
    override fun didFailGetSplash() {}
    override fun didClosed() {}
    // NATIVE
    override fun didGetNativeAd(ad: GBNativeAd?) {}

    // BANNER
    override fun didGetBanner(pView: View?) {}
    override fun didFailGetBanner() {}

    // NATIVE V2 ( has an id )
    override fun didGetNativeAdV2(ad: AbsNativeAdsInfo<*>?) {
        // Clearing the flag first lets the popPreloadingQueue call at the end issue the next
        // request.
        mIsLoading = false
        mNbTries = 0
        if (ad != null) {
            // An id no longer queued means the queue was cleared after the request, by a handler
            // or context change, so the ad is destroyed instead of stored.
            if (!mPreloadingQueue.contains(ad.id)) {
                ad.destroy()
                return
            }
            mPreloadingQueue.remove(ad.id)
            mNativeAdsMap[ad.id] = ad

            // An ad goes to a registered consumer still waiting for one, and reaches the pool only
            // when none is waiting.
            val key = mConsumersQueue.entries.firstOrNull { it.value == null }?.key
            if (key != null) {
                mConsumersQueue[key] = ad.id
                mConsumersQueueLiveData.value = mConsumersQueue
            } else {
                mNativeAdsPool.add(ad.id)
            }
            GBLog.e(TAG, "Successfully loaded native ad (id#${ad.id})")
        }

        cleanExpiredAds()
        // For example, with 4 pooled and none queued after the removal above, 4 < 5, so one id is
        // added.
        if (mNativeAdsPool.size + mPreloadingQueue.size < NB_NATIVE_ADS_IN_POOL) {
            mPreloadingQueue.add(generateID())
        }

        nativeAdsDisplayContext.getActivity()?.let {
            popPreloadingQueue(it)
        }
    }

    override fun didFailGetNativeAdV2(adId: String) {
        mIsLoading = false
        GBLog.e(TAG, "Failed to get Native Ad")

        // With NB_ADS_LOADING_FAILURE_RETRIES at 1, the first failure makes mNbTries 1 and the
        // block below is skipped. The failed id stays in mPreloadingQueue.
        mNbTries++
        if (mNbTries < NB_ADS_LOADING_FAILURE_RETRIES) {
           if (mPreloadingQueue.contains(adId)) {
               mPreloadingQueue.remove(adId)
           }
            cleanExpiredAds()
            if (mNativeAdsPool.size + mPreloadingQueue.size < NB_NATIVE_ADS_IN_POOL) {
                mPreloadingQueue.add(generateID())
            }
            nativeAdsDisplayContext.getActivity()?.let {
                popPreloadingQueue(it)
            }
        }
    }

    fun reset() {
        // Posted to the main looper so that the setters run there. Setting the handler to null
        // clears everything. The switch to Unknown then preloads nothing, because no handler is
        // left.
        Handler(Looper.getMainLooper()).post {
            currentHandler = null
            currentAdType = SettingsConstants.AdType.UNKNOWN
            nativeAdsDisplayContext = NativeAdsDisplayContext.Unknown
        }
    }
}
