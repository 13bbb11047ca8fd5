/*
 * Abstract base for an analytics provider, covering setup, Activity-bound start and stop of
 * tracking, and one callback for each tracked event kind.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.data.stats.StatsManager

abstract class AbsBaseStatsProvider {

    abstract fun initProvider()
    /**
     * The Activity is nullable, so implementations may be started or stopped without one.
     */
    abstract fun startTrackingStats(activity: Activity?)
    abstract fun stopTrackingStats(activity: Activity?)
    abstract fun trackPageView(pageName: String?, contentTitle: String?)
    abstract fun trackEvent(title: String?, action: String?, label: String?)
    abstract fun trackEventWithCustomParams(mediaEvent: String, infoMap: HashMap<String, String>?)
    abstract fun trackLocation(location: Location?)
    abstract fun trackLogin(method: String)
    abstract fun trackSignUp(method: String)
    abstract fun trackLogout()
    /**
     * The sharing item is nullable, but the search item below is not.
     */
    abstract fun trackSharing(item: StatsManager.SharedStatsItem?)
    abstract fun trackSearch(searchItem: StatsManager.SearchStatsItem)
}
