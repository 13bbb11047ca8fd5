/*
 * Exposes the single AppsFlyerStatsManager object through the AppsFlyer module interface, so both
 * getters return the same object, once as a stats provider and once as a commerce stats interface.
 * Consent updates are combined with the app's AppsFlyer setting before they are passed on.
 */
package com.obvizo.v2.gbappsflyerstatsmodule.module

import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.appsflyerstats.interfaces.IAppsFlyerStatsModuleInterface
import com.obvizo.v2.gbappsflyerstatsmodule.core.AppsFlyerStatsManager
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

/**
 * Bridge Implementation of the appsFlyer module of the GBAppsFlyerStatsModule.
 */
class GBAppsFlyerStatsModuleBridge : IAppsFlyerStatsModuleInterface {

    override fun getAppsFlyerStatsManager(): AbsBaseStatsProvider {
        return AppsFlyerStatsManager
    }

    override fun getAppsFlyerCommerceStatsManager(): ICommerceStatsInterface {
        return AppsFlyerStatsManager
    }

    fun initAppsFlyerProvider() = AppsFlyerStatsManager.initProvider()

    override fun updateTrackingConsent(consent: Boolean) {
        // AppsFlyer sees consent only when the setting is also enabled, e.g. setting false and
        // consent true sends false.
        AppsFlyerStatsManager.updateTrackingConsent(Settings.getGbsettingsStatsAppsflyerEnabled() && consent)
    }
}
