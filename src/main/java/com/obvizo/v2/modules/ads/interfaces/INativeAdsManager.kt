/*
 * Declares a native ads service covering ad preloading and refresh, lookup by ad id or consumer
 * id, a pool of ad ids, and registered consumers exposed as a LiveData map.
 */
package com.obvizo.v2.modules.ads.interfaces

import androidx.lifecycle.LiveData
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo

interface INativeAdsManager {
    fun getNumberOfAdsForList(sourceListSize: Int, index: Int, frequency: Int): Int

    fun shouldDisplayNativeAds(sectionId: String): Boolean

    fun refreshAds()

    var nativeAdsDisplayContext: NativeAdsDisplayContext

    fun preloadAds(amount: Int): List<String>

    fun getConsumerQueueLiveData(): LiveData<HashMap<String, String?>>

    fun getAdById(adId: String): AbsNativeAdsInfo<*>?

    fun getAdIdByConsumerId(consumerId: String): String?

    fun getNativeAdFromPool(): String?

    fun registerConsumer(): String

    fun unregisterConsumer(consumerId: String)
}
