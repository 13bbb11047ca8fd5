/*
 * Contract for the external stats module. It initialises providers and hands out the commerce
 * stats manager. It tracks generic events, searches, shares, page views, login, logout, sign-up
 * and location. Tracking is started and stopped per Activity, and consent can be switched on or
 * off.
 */
package com.obvizo.v2.modules.externalStats.interfaces

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.data.stats.StatsManager
import java.util.HashMap

interface IExternalStatsModuleInterface {
    fun getCommerceStatsManager() : ICommerceStatsInterface
    fun initExternalProviders()
    fun trackEventExternalStats(category: String?, action: String?, item: String?)
    /**
     * Custom parameters are a nullable map from string to string.
     */
    fun trackEventWithCustomParams(googleCategory: String, stats: HashMap<String, String>?)
    fun trackSearch(info: StatsManager.SearchStatsItem)
    fun trackSharingExternalStats(info: StatsManager.SharedStatsItem?)
    fun trackPageView(pageTitle: String?, countryExtra: String?)
    fun trackLogin(method: String)
    fun trackLogout()
    fun trackSignUp(method: String)
    /**
     * The Activity is nullable for both start and stop.
     */
    fun startTrackingExternalStats(context: Activity?)
    fun stopTrackingExternalStats(context: Activity?)
    fun initFirebaseProvider()
    fun updateTrackingConsent(enabled: Boolean)
    fun trackLocation(loc: Location)
}
