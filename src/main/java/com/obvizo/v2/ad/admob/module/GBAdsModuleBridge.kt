package com.obvizo.v2.ad.admob.module

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.ads.core.AdsAppOpenManager
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.ads.core.AdsStrategy
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.IWidgetsFactoryModule
import com.obvizo.v2.modules.ads.data.AdItem
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory2
import com.obvizo.v2.modules.ads.interfaces.INativeAdsManager
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager

/**
 * Bridge of the ads module, found by AdsModuleManager through its name: the app's ads strategy,
 * the native ads pool, the app-open ad and the AdMob native ad cells. The managers are set up
 * for the current app when the first one is handed out, and again after resetModule (another app
 * is tested). The module has no banner, interstitial, consent popup or widget of its own.
 */
class GBAdsModuleBridge : IAdsModuleInterface {

    private var mInitialized = false

    override fun initAdsModule() {
        mInitialized = true
        AdsNativeManager.initManager()
        AdsAppOpenManager.initManager()
    }

    override fun resetModule() {
        AdsStrategy.reset()
        AdsAppOpenManager.resetAd()
        AdsNativeManager.reset()
        // Posted after the native manager's own reset, so that a set-up cannot run before it.
        Handler(Looper.getMainLooper()).post { mInitialized = false }
    }

    private fun initIfNeeded() {
        if (!mInitialized) {
            initAdsModule()
        }
    }

    override fun onUserAction(userAction: String?) {}

    override fun buildAdsBannerManager(activity: Activity?, listener: AdsManagerListener?, priorOrderMultiSdk: String?): IAdsBannerManager? = null

    override fun buildFacebookNativeAdsManager(activity: Activity?, listener: AdsManagerListener?): IAdsBannerManager? = null

    /**
     * {"type": "admob", "openPublisherId": ..., "nativeId": ...}; another network keeps only its type.
     */
    override fun factoryAdItemsFromJson(jsonNode: JsonNode): AdItem {
        val type = Settings.getString(jsonNode, "type", "").uppercase()
        if (type == SettingsConstants.AdType.ADMOB.toString()) {
            return AdmobAdItem(jsonNode)
        }
        return AdItem().apply {
            setType(SettingsConstants.AdType.values().firstOrNull { it.toString() == type } ?: SettingsConstants.AdType.UNKNOWN)
        }
    }

    override fun startAdInterstitialActivity(context: Context?) {}

    override fun getNativeAdsManagerInstance(): INativeAdsManager {
        initIfNeeded()
        return AdsNativeManager
    }

    override fun getAppOpenAdManagerInstance(): IAppOpenAdManager {
        initIfNeeded()
        return AdsAppOpenManager
    }

    override fun getWidgetFactory(): IWidgetsFactoryModule = object : IWidgetsFactoryModule {
        override fun getWidgetIndicator(mItem: GBWidgetItem?): WidgetBaseIndicator? = null

        override fun createWidgetLoader(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener): WidgetLoader? = null
    }

    override fun getNativeAdsIndicatorFactory(): INativeAdsIndicatorsFactory? = null

    override fun getNativeAdsIndicatorFactory2(): INativeAdsIndicatorsFactory2 = AdmobNativeAdsIndicatorFactory

    override fun getTcfv2PopupManager(): ITcfv2PopupManager? = null
}
