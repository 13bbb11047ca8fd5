/*
 * Wraps an Audience Network native ad in the app's own native ad type. It copies the call to
 * action, advertiser name and sponsored label, and tags the result as a Facebook ad with the
 * caller's index.
 */
package com.obvizo.v2.ad.facebook.core

import com.facebook.ads.NativeAd
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.GBNativeAd

class FacebookNativeAdFactory {
    companion object {
        fun createGBNativeAd(ad: NativeAd, index: Int): GBNativeAd {
            val gbFacebookNativeAd = GBFacebookNativeAd()
            gbFacebookNativeAd.setType(SettingsConstants.AdType.FACEBOOK)
            gbFacebookNativeAd.setCallToAction(ad.getAdCallToAction())
            gbFacebookNativeAd.setAdvertiserName(ad.getAdvertiserName())
            gbFacebookNativeAd.setSponsoredTranslation(ad.getSponsoredTranslation())
            gbFacebookNativeAd.setIndex(index)
            gbFacebookNativeAd.setFacebookNativeAd(ad)
            return gbFacebookNativeAd
        }
    }
}
