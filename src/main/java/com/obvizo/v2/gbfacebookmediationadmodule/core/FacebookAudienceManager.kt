/*
 * Sets up the Audience Network ads SDK through the companion initialize method. An instance of the
 * class serves as the init listener and logs the result message the SDK reports.
 */
package com.obvizo.v2.gbfacebookmediationadmodule.core

import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog

class FacebookAudienceManager : AudienceNetworkAds.InitListener {
    override fun onInitialized(result: AudienceNetworkAds.InitResult?) {
        // If the result is null, a null message is passed to the log.
        GBLog.d(FacebookAudienceManager::class.java.simpleName, result?.message)
    }

    companion object {
        /**
         * Initialize the Audience Network SDK
         */
        fun initialize() {
            // Nothing happens if the SDK is already set up, so calling this more than once is
            // harmless.
            if (!AudienceNetworkAds.isInitialized(GBApplication.getAppContext())) {
                // Sandbox builds turn on the SDK debugger before setup starts.
                if (GBApplication.isSandboxApp()) {
                    AdSettings.turnOnSDKDebugger(GBApplication.getAppContext())
                }
                AudienceNetworkAds.buildInitSettings(GBApplication.getAppContext())
                        .withInitListener(FacebookAudienceManager())
                        .initialize()
            }
        }
    }
}
