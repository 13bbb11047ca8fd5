/*
 * Keeps the Facebook native ad behind the app's native ad data so that, once a layout is shown,
 * its views can be wired for clicks and given an ad options badge. Registration happens only when
 * the ad is typed as Facebook and its native ad has been set.
 */
package com.obvizo.v2.ad.facebook.core

import android.view.View
import android.widget.LinearLayout
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.GBNativeAd

class GBFacebookNativeAd : GBNativeAd() {
    private var mFacebookNativeAd: NativeAd? = null
    fun setFacebookNativeAd(facebookNativeAd: NativeAd) {
        mFacebookNativeAd = facebookNativeAd
    }

    fun registerViewForClick(
        adLayout: NativeAdLayout?, ctaView: View,
        mediaView: MediaView?, adChoicesLayout: LinearLayout
    ) {
        val type = mType
        if (type != null && type === SettingsConstants.AdType.FACEBOOK) {
            val facebookNativeAd = mFacebookNativeAd
            if (facebookNativeAd != null) {
                mFacebookNativeAd?.registerViewForInteraction(ctaView, mediaView)
                val facebookAdChoice = AdOptionsView(
                    ctaView.context,
                    mFacebookNativeAd,
                    adLayout
                )
                // Clearing first means that binding the same container again leaves one options
                // view rather than a stack of them.
                adChoicesLayout.removeAllViews()
                adChoicesLayout.addView(facebookAdChoice, 0)
            }
        }
    }
}
