package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Told by an ad handler of the ads it gets or fails to get.
 */
public interface AdsHandlerListener {

    void didGetSplash(View pView, boolean needCloseButton, boolean needTimer, AbstractAdHandler handler);

    void didFailGetSplash();

    void didClosed();

    void didGetNativeAd(GBNativeAd ad);

    void didGetBanner(View pView);

    void didFailGetBanner();

    /**
     * A native ad loaded under the id that was asked for (its getId()).
     */
    void didGetNativeAdV2(AbsNativeAdsInfo<?> ad);

    void didFailGetNativeAdV2(String adId);
}
