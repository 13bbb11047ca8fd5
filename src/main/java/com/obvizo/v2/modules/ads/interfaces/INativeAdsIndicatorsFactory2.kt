/*
 * Declares builders that turn a GBWidgetNativeAd into a widget indicator for the classic article,
 * map, sound and video layouts, each allowed to return null.
 */
package com.obvizo.v2.modules.ads.interfaces

import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd

interface INativeAdsIndicatorsFactory2 {

    fun buildWidgetArticleClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
    fun buildWidgetMapClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
    fun buildWidgetSoundClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
    fun buildWidgetVideoClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
}
