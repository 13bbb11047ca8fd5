package com.obvizo.v2.ad.admob.core

import android.text.format.DateUtils
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeAdInfo(nativeAd: NativeAd) :  AbsNativeAdsInfo<NativeAd>(nativeAd) {

    /**
     * loadedTime is compared as epoch milliseconds.
     */
    override fun isExpired(): Boolean {
        // Native ads expire one hour after loading
        return (loadedTime + DateUtils.HOUR_IN_MILLIS < System.currentTimeMillis())
    }

    override fun destroy() {
        nativeAd.destroy()
    }
}
