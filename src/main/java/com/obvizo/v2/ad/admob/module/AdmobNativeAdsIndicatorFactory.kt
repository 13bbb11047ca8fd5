/*
 * Maps four native ad widget kinds (article, video, sound and map) to an indicator view for a
 * native ad widget item. Every method builds a new classic indicator of the same type from the
 * item it is given, so the kind chosen does not change the result.
 */
package com.obvizo.v2.ad.admob.module

import com.obvizo.v2.ad.admob.core.widgets.indicators.WAdmobNativeAdsClassicIndicator
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory2

object AdmobNativeAdsIndicatorFactory : INativeAdsIndicatorsFactory2 {

    override fun buildWidgetArticleClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }

    override fun buildWidgetVideoClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }

    override fun buildWidgetSoundClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }

    override fun buildWidgetMapClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }
}
