/*
 * Stats provider that sends page views to the NspCore SDK. Only initProvider and trackPageView do
 * work, and every other tracking override has an empty body. trackPageView goes through
 * NspCore.Instance, and the safe call makes it do nothing when that is null.
 */
package com.obvizo.v2.gbsmartprofilestatsmodule.core

import android.app.Activity
import android.location.Location
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.FirebaseMessagingManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import fr.nsp.nsp_sdk.NspCore
import java.util.Hashtable

object SmartProfileStatsManager: AbsBaseStatsProvider() {


    override fun initProvider() {
        // Each call builds a new core with the app id from Settings and adds another forever
        // observer.
        val core = NspCore(Settings.getGbsettingsStatsSmartProfileAppId(), null, GBApplication.getAppContext())

        // Hand every new push token over to the SDK
        FirebaseMessagingManager.tokenLiveData.observeForever { token ->
            core.setPushToken(token)
        }
    }

    override fun trackPageView(
        pageName: String?,
        contentTitle: String?
    ) {
        var windowName = contentTitle
        // Double quotes become single quotes, so Say "Hi" is sent as Say 'Hi'.
        if(!windowName.isNullOrEmpty()) windowName = windowName.replace("\"", "'")

        // pageName is used only when the title is null. An empty title stays an empty string and
        // is sent as it is.
        NspCore.Instance?.sendTracking(windowName ?: pageName, "", "VIEW","", "", Hashtable())
    }

    /**
     * This override and those below have empty bodies, so those events never reach this provider.
     */
    override fun startTrackingStats(activity: Activity?) {
    }

    override fun trackEvent(title: String?, action: String?, label: String?) {
    }

    override fun trackLocation(location: Location?) {
    }

    override fun stopTrackingStats(activity: Activity?) {
    }

    override fun trackEventWithCustomParams(mediaEvent: String, infoMap: HashMap<String, String>?) {
    }

    override fun trackLogin(method: String) {
    }

    override fun trackLogout() {
    }

    override fun trackSignUp(method: String) {
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
    }
}
