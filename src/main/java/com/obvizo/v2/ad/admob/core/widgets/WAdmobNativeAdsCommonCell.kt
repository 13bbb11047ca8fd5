/*
 * Base view for native ad cells: subclasses create the layout and assign the lateinit views,
 * setNativeAd registers those views with the NativeAdView, and setCellVisible shows or collapses
 * the whole cell.
 */
package com.obvizo.v2.ad.admob.core.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

abstract class WAdmobNativeAdsCommonCell : WidgetCommonCell {
    companion object {
        /**
         * Parsed once and shared by every cell.
         */
        val DEFAULT_BADGE_BG_COLOR = Color.parseColor("#ffcc67")
    }

    lateinit var mInfoView: GBTextView
    lateinit var mAdvertisingBadge: GBTextView
    lateinit var mCallToActionButton : GBButtonIcon
    lateinit var mTitleView : GBTextView
    lateinit var mAppIconView : GBImageView
    lateinit var mNativeAdView : NativeAdView
    lateinit var mThumbBackgroundView : GBBackgroundViewV2

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Asset views are registered before setNativeAd so the ad SDK can attach its click handling to
     * them; every lateinit view used here must already be assigned, or this throws.
     */
    open fun setNativeAd(nativeAd: NativeAd) {
        mNativeAdView.headlineView = mTitleView
        mNativeAdView.iconView = mAppIconView
        mNativeAdView.storeView = mInfoView
        mNativeAdView.callToActionView = mCallToActionButton
        mNativeAdView.setNativeAd(nativeAd)
    }

    fun setCellVisible(newIsVisible: Boolean) {
        // GONE rather than INVISIBLE, so an empty ad cell takes no space in the list; content is
        // set to match so both stay in step.
        visibility = if(newIsVisible) View.VISIBLE else View.GONE
        content.visibility = if(newIsVisible) View.VISIBLE else View.GONE
    }
}
