package com.obvizo.v2.modules.ads.interfaces

import com.obvizo.v2.modules.ads.NativeAdsDisplayContext

interface INativeAdsManager {
    fun getNumberOfAdsForList(sourceListSize: Int, index: Int, frequency: Int): Int

    fun shouldDisplayNativeAds(sectionId: String): Boolean

    fun refreshAds()

    fun setNativeAdsDisplayContext(displayContext: NativeAdsDisplayContext)
}
