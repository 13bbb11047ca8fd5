package com.obvizo.v2.externalstats.module

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.appsflyerstats.AppsFlyerStatsModuleManager
import com.obvizo.v2.externalstats.module.countlystats.CountlyStatsModuleManager
import com.obvizo.v2.externalstats.module.facebookstats.FacebookStatsModuleManager
import com.obvizo.v2.externalstats.module.firebasestats.FirebaseStatsModuleManager
import com.obvizo.v2.externalstats.module.implementations.CommerceStatsManager
import com.obvizo.v2.externalstats.module.smartprofilestats.SmartProfileStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

/**
 * Fans each stats call out to every provider registered at construction. Modules activated after
 * this object is built are not picked up by the list-based calls.
 */
class GBExternalStatsModuleBridge : IExternalStatsModuleInterface {

    /**
     * Filled only in init; no method adds or removes providers afterwards.
     */
    private var mProviders: ArrayList<AbsBaseStatsProvider> = ArrayList()
    private val mCommerceStatsManager: ICommerceStatsInterface

    /**
     * The order of these checks is the call order: Facebook, SmartProfile, Firebase, Countly,
     * AppsFlyer. Only Facebook, Firebase and AppsFlyer also supply a commerce manager.
     */
    init {
        val mCommerceProviders: ArrayList<ICommerceStatsInterface> = ArrayList()
        if (FacebookStatsModuleManager.isModuleActivated()){
            // A bridge of another type throws from this constructor.
            mProviders.add(FacebookStatsModuleManager.getBridgeImplementation().getFacebookStatsManager())
            mCommerceProviders.add(FacebookStatsModuleManager.getBridgeImplementation().getFacebookCommerceStatsManager())

        }

        if (SmartProfileStatsModuleManager.isModuleActivated()){
            mProviders.add(SmartProfileStatsModuleManager.getBridgeImplementation().getSmartProfileStatsManager())
        }

        if (FirebaseStatsModuleManager.isModuleActivated()){
            mProviders.add(FirebaseStatsModuleManager.getBridgeImplementation().getFirebaseStatsManager())
            mCommerceProviders.add(FirebaseStatsModuleManager.getBridgeImplementation().getFirebaseCommerceStatsManager())
        }

        if (CountlyStatsModuleManager.isModuleActivated()){
            mProviders.add(CountlyStatsModuleManager.getBridgeImplementation().getCountlyStatsManager())
        }

        if (AppsFlyerStatsModuleManager.isModuleActivated()){
            mProviders.add(AppsFlyerStatsModuleManager.getBridgeImplementation().getAppsFlyerStatsManager())
            mCommerceProviders.add(AppsFlyerStatsModuleManager.getBridgeImplementation().getAppsFlyerCommerceStatsManager())

        }
        // Built even with an empty list, so the commerce manager always exists.
        mCommerceStatsManager = CommerceStatsManager(mCommerceProviders)
    }

    /**
     * ModuleManager InitProviders
     */
    override fun initExternalProviders() {
        // Runs in registration order with no try/catch, so an exception from one provider skips
        // the remaining ones.
        for (provider in mProviders) {
            provider.initProvider()
        }
    }

    /**
     * ModuleManager InitFirebase
     */
    override fun initFirebaseProvider() {
        // Firebase gets its own init entry point. Activation is re-checked on every call here
        // instead of going through mProviders.
        if (FirebaseStatsModuleManager.isModuleActivated()) {
            FirebaseStatsModuleManager.getBridgeImplementation().initFirebaseProvider()
        }
    }

    /**
     * Notify start tracking stats to providers
     */
    override fun startTrackingExternalStats(activity: Activity?) {
        // With no module activated, this and the other loops below do nothing.
        for (provider in mProviders) {
            provider.startTrackingStats(activity)
        }
    }

    /**
     * Notify stop tracking stats to providers
     */
    override fun stopTrackingExternalStats(activity: Activity?) {
        for (provider in mProviders) {
            provider.stopTrackingStats(activity)
        }
    }

    /**
     * Notify to track a custom sharing event to all present businesses
     *
     * @param item SharedStatsItem item that represent the shared item
     */
    override fun trackSharingExternalStats(item: StatsManager.SharedStatsItem?) {
        for (provider in mProviders) {
            provider.trackSharing(item)
        }
    }

    /**
     * Notify to track a custom event to all present businesses
     *
     * @param title	String representing the event title
     * @param action	String representing the event action
     * @param label	String representing the event label
     */
    override fun trackEventExternalStats(title: String?, action: String?, label: String?) {
        for (provider in mProviders){
            provider.trackEvent(title, action, label)
        }
    }

    /**
     * Notify to track a custom event to all present businesses
     *
     * @param mediaEvent    String representing the event name
     * @param item          Hashmap of parameters to add it to the event as custom parameters
     */
    override fun trackEventWithCustomParams(mediaEvent: String, item: HashMap<String, String>?) {
        // The same map instance goes to every provider in turn, so a provider that changes it
        // affects those called later.
        for (provider in mProviders){
            provider.trackEventWithCustomParams(mediaEvent, item)
        }
    }

    /**
     * Notify to track a page view event to all present businesses
     *
     * @param pageName String representing the page name
     * @param contentTitle	String representing the title of the content displayed
     */
    override fun trackPageView(pageName: String?, contentTitle: String?) {
        for (provider in mProviders) {
            provider.trackPageView(pageName, contentTitle)
        }
    }

    /**
     * Notify to track location event to all present businesses
     * @param location Location to track
     */
    override fun trackLocation(location: Location) {
        for (provider in mProviders) {
            provider.trackLocation(location)
        }
    }

    /**
     * Notify to track Login event to all present businesses
     *
     * @param method	String representing target Login method
     */
    override fun trackLogin(method: String) {
        for (provider in mProviders) {
            provider.trackLogin(method)
        }
    }

    /**
     * Notify to track Search event to all present businesses
     * @param searchItem SearchStatsItem object that represent the searched item
     */
    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        for (provider in mProviders) {
            provider.trackSearch(searchItem)
        }
    }

    /**
     * Notify to track Signup event to all present businesses
     *
     * @param method String representing target Signup method
     */
    override fun trackSignUp(method: String) {
        for (provider in mProviders) {
            provider.trackSignUp(method)
        }
    }

    /**
     * Return object of CommerceStatsManger that should notify all commerce providers
     *
     * @return CommerceStatsManger object
     */
    override fun getCommerceStatsManager(): ICommerceStatsInterface {
        // Returns the single instance created in init on every call.
        return mCommerceStatsManager
    }

    /**
     * Notify to track Logout event to all present businesses
     */
    override fun trackLogout(){
        for (provider in mProviders) {
            provider.trackLogout()
        }
    }

    /**
     * Forward the tracking consent to the Firebase and AppsFlyer modules when activated
     */
    override fun updateTrackingConsent(consent: Boolean) {
        // Consent reaches only Firebase and AppsFlyer; the other registered providers are not
        // told. Activation is checked at call time.
        if (FirebaseStatsModuleManager.isModuleActivated()) {
            FirebaseStatsModuleManager.getBridgeImplementation().updateTrackingConsent(consent)
        }
        if (AppsFlyerStatsModuleManager.isModuleActivated()) {
            AppsFlyerStatsModuleManager.getBridgeImplementation().updateTrackingConsent(consent)
        }
    }

}
