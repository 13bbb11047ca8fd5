/*
 * Contract exposing a general stats provider, a commerce stats tracker, an explicit provider
 * initialisation call and a tracking-consent update.
 */
package com.obvizo.v2.externalstats.module.firebasestats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IFirebaseStatsModuleInterface {
    fun getFirebaseStatsManager(): AbsBaseStatsProvider
    fun getFirebaseCommerceStatsManager(): ICommerceStatsInterface
    fun initFirebaseProvider()
    fun updateTrackingConsent(consent: Boolean)
}
