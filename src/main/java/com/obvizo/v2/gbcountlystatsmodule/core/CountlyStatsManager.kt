/*
 * Sends app stats to the Countly SDK from one shared provider object. initProvider must run first,
 * because it loads the app key and API host from Settings. Each method that sends data first needs
 * both values to be non-null and the host to pass URLUtil.isValidUrl. startTrackingStats sets up
 * the Countly shared instance on its first call and sets mFirstTrackingOcurred. stopTrackingStats
 * and the event methods check that flag before they call Countly. Location, search, login, sign-up
 * and logout calls do nothing here.
 */
package com.obvizo.v2.gbcountlystatsmodule.core

import android.app.Activity
import android.location.Location
import android.webkit.URLUtil
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import ly.count.android.sdk.Countly
import java.util.HashMap

object CountlyStatsManager : AbsBaseStatsProvider() {

    private var mCountlyKey: String? = null
    private var mCountlyApiHost: String? = null
    /**
     * Becomes true after the first startTrackingStats call whether or not Countly was set up then.
     * It limits Countly.init to that first call and gates onStop and all event recording.
     */
    private var mFirstTrackingOcurred = false

    private val ACTION_SHARED = "Shared"
    private val PAGE_NAME = "pageName"

    override fun initProvider() {
        mCountlyKey = Settings.getGbsettingsCountlyappkey()
        mCountlyApiHost = Settings.getGbsettingsCountlyapihost()
    }

    override fun startTrackingStats(activity: Activity?) {
        mCountlyApiHost?.let { host ->
            mCountlyKey?.let { key ->
                if (URLUtil.isValidUrl(host)) {
                    if (!mFirstTrackingOcurred) {
                        // Only the first start sets up Countly with the stored host and key. Later
                        // starts skip to onStart.
                        Countly.sharedInstance().init(activity, mCountlyApiHost, mCountlyKey)
                    }
                    // Runs on every start with a valid host and key. It pairs with onStop in
                    // stopTrackingStats.
                    Countly.sharedInstance().onStart(activity)
                }
            }
        }

        mFirstTrackingOcurred = true
    }

    override fun stopTrackingStats(activity: Activity?) {
        mCountlyApiHost?.let { host ->
            mCountlyKey?.let { key ->
                if (URLUtil.isValidUrl(host) && mFirstTrackingOcurred) {
                    Countly.sharedInstance().onStop()
                }
            }
        }

    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        mCountlyApiHost?.let { host ->
            mCountlyKey?.let { key ->
                if (URLUtil.isValidUrl(host) && mFirstTrackingOcurred) {
                    item?.let { sharedItem ->
                        val itemName = sharedItem.itemName
                        // The title equals the item name, so the segment maps the name to itself.
                        // For example, item "Video1" records event "Shared" with segment
                        // {"Video1": "Video1"} and count 1.
                        val title = sharedItem.itemName
                        val action = ACTION_SHARED
                        val label = itemName

                        // The event is recorded only if Utils.areStringValid accepts the title,
                        // action and label.
                        if (Utils.areStringValid(title, action, label)) {
                            val segments = HashMap<String, String>()
                            segments[itemName] = title
                            Countly.sharedInstance().recordEvent(action, segments, 1)
                        }
                    }
                }
            }
        }
    }

    override fun trackLocation(location: Location?) {
        // Do nothing, not used in countly
    }

    override fun trackEventWithCustomParams(mediaEvent: String, infoMap: HashMap<String, String>?) {
        mCountlyApiHost?.let { host ->
            mCountlyKey?.let { key ->
                if (URLUtil.isValidUrl(host) && mFirstTrackingOcurred) {
                    // A null map records nothing. Otherwise the map is passed as the Countly
                    // segmentation, with the event name as the key and a count of 1.
                    infoMap?.let { map ->
                        Countly.sharedInstance().recordEvent(mediaEvent, map, 1)
                    }
                }
            }
        }
    }

    override fun trackEvent(title: String?, action: String?, label: String?) {
        mCountlyApiHost?.let { host ->
            mCountlyKey?.let { key ->
                if (URLUtil.isValidUrl(host) && mFirstTrackingOcurred) {
                    if (Utils.areStringValid(title, action, label)) {
                        val segments = HashMap<String, String>()
                        // The title becomes the segment key and the label its value, while the
                        // action names the event. For example, ("Menu", "Click", "Home") records
                        // "Click" with {"Menu": "Home"}.
                        segments[title!!] = label!!
                        Countly.sharedInstance().recordEvent(action, segments, 1)
                    }
                }
            }
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        // Do nothing, not used in countly
    }

    override fun trackLogin(method: String) {
        // Do nothing, not used in countly
    }

    override fun trackSignUp(method: String) {
        // Do nothing, not used in countly
    }

    override fun trackLogout() {
        // Do nothing, not used in countly
    }

    override fun trackPageView(pageName: String?, contentTitle: String?) {
        mCountlyApiHost?.let { host ->
            mCountlyKey?.let { key ->
                if (pageName != null && URLUtil.isValidUrl(host) && mFirstTrackingOcurred) {
                    val segments = HashMap<String, String>()
                    segments[PAGE_NAME] = pageName
                    // Every page is recorded under the fixed event "pageView". Pages are told
                    // apart by the pageName segment.
                    Countly.sharedInstance().recordEvent("pageView", segments, 1)
                }
            }
        }
    }
}
