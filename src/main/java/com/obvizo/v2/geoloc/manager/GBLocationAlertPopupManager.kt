package com.obvizo.v2.geoloc.manager

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * Manager used to show user geolocation alert to the user
 */
object GBLocationAlertPopupManager {

    private val PREF_KEY_LOCATION_ALERT_DISPLAYED = "locationAlertDisplayed"

    private val isPopupInitialized: MutableLiveData<Boolean> = MutableLiveData()

    fun isPopupInitialized(): MutableLiveData<Boolean> {
        return isPopupInitialized
    }

    /**
     * Publishes true on isPopupInitialized once the user taps OK, or straight away when no alert
     * is needed.
     */
    fun initLocationAlertPopup(context: Context) {
        try {
            // Reset to false first, so observers wait until the alert is acknowledged or skipped.
            isPopupInitialized.value = false
            if(shouldDisplayPopup()) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(Settings.getGbsettingsCompilationGeolocMessage())
                // Neither back press nor outside touch can close it, so OK is the only way out and
                // always stores the flag.
                builder.setCancelable(false)
                builder.setPositiveButton(Languages.getOk()) { _: DialogInterface, _: Int ->
                    //Update pref to make sure the alert is not displayed again
                    GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                            .edit()?.putBoolean(PREF_KEY_LOCATION_ALERT_DISPLAYED, true)?.commit()
                    isPopupInitialized.value = true
                }
                val dialog = builder.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            } else {
                isPopupInitialized.value = true
            }
        } catch(e :Exception) {
            GBLog.e("GBLocationAlertPopupManager", e.message)
        }
    }

    /**
     * @return true if the popup should be displayed, false otherwise
     */
    fun shouldDisplayPopup(): Boolean {
        //We should display the popup only if it's not been already displayed and a message is configured in the backoffice
        val shouldDisplay = !GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .contains(PREF_KEY_LOCATION_ALERT_DISPLAYED)
                && Utils.isStringValid(Settings.getGbsettingsCompilationGeolocMessage())
        // Only the key's presence is checked, so its stored boolean value never matters.
        return shouldDisplay
    }
}
