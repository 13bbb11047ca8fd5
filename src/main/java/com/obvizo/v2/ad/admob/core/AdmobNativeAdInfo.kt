package com.obvizo.v2.ad.admob.core

import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeAdInfo(nativeAd: NativeAd) :  AbsNativeAdsInfo<NativeAd>(nativeAd) {

    /**
     * The literal 3600000 is 60 * 60 * 1000 ms; loadedTime is compared as epoch milliseconds.
     */
    override fun isExpired(): Boolean {
        // Native ads expire one hour after loading
        return (loadedTime + 3600000 < System.currentTimeMillis())
    }

    override fun destroy() {
        nativeAd.destroy()
    }
}
