/*
 * Wraps a loaded native ad with an id, load time, expiry check and cleanup.
 */
package com.obvizo.v2.modules.ads.data

abstract class AbsNativeAdsInfo<NativeAd>(val nativeAd: NativeAd) {
    var id: String = ""

    val loadedTime: Long = System.currentTimeMillis()

    abstract fun isExpired(): Boolean

    abstract fun destroy()
}
