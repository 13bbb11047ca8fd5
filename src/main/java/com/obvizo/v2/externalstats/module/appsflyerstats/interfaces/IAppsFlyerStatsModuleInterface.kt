/*
 * Contract for the AppsFlyer module: a general stats provider, a commerce stats tracker, and a
 * call that passes the user's tracking consent.
 */
package com.obvizo.v2.externalstats.module.appsflyerstats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IAppsFlyerStatsModuleInterface {
    fun getAppsFlyerStatsManager(): AbsBaseStatsProvider
    fun getAppsFlyerCommerceStatsManager(): ICommerceStatsInterface
    fun updateTrackingConsent(consent: Boolean)
}
