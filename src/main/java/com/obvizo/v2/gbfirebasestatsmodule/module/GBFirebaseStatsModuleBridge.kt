/*
 * Hands the FirebaseStatsManager singleton to the stats module as both its general stats provider
 * and its commerce stats interface. Initialization is passed straight through, while consent
 * updates are combined with an app setting first.
 */
package com.obvizo.v2.gbfirebasestatsmodule.module

import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.gbfirebasestatsmodule.core.FirebaseStatsManager
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

class GBFirebaseStatsModuleBridge: IFirebaseStatsModuleInterface {
    override fun getFirebaseStatsManager(): AbsBaseStatsProvider {
        return FirebaseStatsManager
    }

    override fun getFirebaseCommerceStatsManager(): ICommerceStatsInterface {
        return FirebaseStatsManager
    }

    override fun initFirebaseProvider() {
        FirebaseStatsManager.initProvider()
    }

    /**
     * Tracking is on only when the Google Analytics setting and the consent are both true, so
     * consent true with the setting off still disables it.
     */
    override fun updateTrackingConsent(consent: Boolean) {
        FirebaseStatsManager.setTrackingEnabled(
            Settings.getGbsettingsStatsGoogleAnalyticsEnabled() && consent
        )
    }
}
