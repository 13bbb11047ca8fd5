/*
 * Inflates the classic native ad layout into the content container of the parent cell, then points
 * the parent's view fields at that layout's views in findViews.
 */
package com.obvizo.v2.ad.admob.core.widgets

import android.content.Context
import android.view.LayoutInflater
import com.obvizo.v2.R

/**
 * An AdMob native ad in a list: icon, headline, store, advertising badge and call to action.
 */
class WAdmobNativeAdsClassicCell(context: Context) : WAdmobNativeAdsCommonCell(context) {

    init {
        // Passing true attaches the inflated views to mContent, so findViewById on this cell
        // reaches them.
        LayoutInflater.from(context).inflate(R.layout.w_admob_native_ads_classic_cell, mContent, true)
    }

    override fun findViews() {
        mNativeAdView = findViewById(R.id.admob_native_ad_view)
        mThumbBackgroundView = findViewById(R.id.admob_native_ad_thumb_background)
        mAppIconView = findViewById(R.id.admob_native_ad_icon)
        mTitleView = findViewById(R.id.admob_native_ad_title)
        mInfoView = findViewById(R.id.admob_native_ad_info)
        mAdvertisingBadge = findViewById(R.id.admob_native_ad_badge)
        mCallToActionButton = findViewById(R.id.admob_native_ad_call_to_action)
        // The badge takes the parent's default badge color here, before any ad is bound.
        mAdvertisingBadge.setBackgroundColor(DEFAULT_BADGE_BG_COLOR)
    }
}
