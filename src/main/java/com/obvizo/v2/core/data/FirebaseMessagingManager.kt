package com.obvizo.v2.core.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.google.firebase.messaging.FirebaseMessaging

/**
 * in charge of Firebase Messaging intialization
 */
object FirebaseMessagingManager {

    /**
     * Used as the log tag for every message from this object.
     */
    private val TAG = FirebaseMessagingManager::class.java.simpleName

    private val mutableTokenLiveData = MutableLiveData<String>()
    val tokenLiveData: LiveData<String> = mutableTokenLiveData

    /**
     * Register the device for Firebase Messaging and store the device token
     * if [pingServer] is true also ping the server
     * this also check if Firebase Messaging is configured
     */
    fun registerDeviceToken(pingServer: Boolean) {
        // Starts empty, so when messaging is not configured the empty value is still sent if
        // pingServer.
        var deviceToken = ""

        if (StatsManager.getInstance().isFirebaseMessagingConfigured) {
            // The listener runs later, so this method returns before the token is stored or sent.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    GBLog.e(TAG, "Fetching FCM registration token failed", task.exception)
                    return@addOnCompleteListener
                } else {
                    // Token received
                    deviceToken = task.result
                    GBLog.d(TAG, "GCM Registration Token request: $deviceToken")
                    // postValue hands the value over to the main thread, so observers see it
                    // later.
                    mutableTokenLiveData.postValue(deviceToken)
                }

                // store local push info
                val sp = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                sp.edit().putString("deviceToken", deviceToken).apply()

                if (pingServer) {
                    StatsManager.getInstance().setDeviceToken(deviceToken)
                }
            }
        } else {
            GBLog.e(TAG, "Can not proceed to FCM registration as Firebase Messaging is not configured.")
            // Lets the server still be pinged, with the empty token, when messaging is not
            // configured.
            if (pingServer) {
                StatsManager.getInstance().setDeviceToken(deviceToken)
            }
        }
    }

    /**
     * Stores the given token and notifies observers, without fetching from Firebase or pinging the
     * server.
     */
    fun updateDeviceToken(token: String) {
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("deviceToken", token).apply()
        mutableTokenLiveData.postValue(token)
    }
}
