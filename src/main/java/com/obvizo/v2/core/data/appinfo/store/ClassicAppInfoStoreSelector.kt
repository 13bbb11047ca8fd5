/*
 * Exposes read-only views of the app info state. The plain getters read the current state
 * snapshot. appInfoLiveData maps the state stream to its record and drops repeats of an equal
 * value.
 */
package com.obvizo.v2.core.data.appinfo.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.GBClassicAppInfo

import org.json.JSONObject

class ClassicAppInfoStoreSelector(store: ClassicAppInfoStoreManagement) : BaseStoreSelector(store) {

    val stateData: AppInfoState?
        get() = ClassicAppInfoStoreManagement.getStateData()

    val appInfoEmail: String?
        get() = stateData?.appInfo?.contactMail

    /**
     * False whenever state has no record yet.
     */
    val IAPEnabled: Boolean
        get() = stateData?.appInfo?.inAppPurchaseEnabled ?: false

    val IAPAdsDisabled: Boolean
        get() {
            // Fall back to the cached app info when the state has none yet
            var appInfo: GBClassicAppInfo? = null
            // While state has no record, the cached JSON is parsed again on every read, so the
            // answer exists before the initialize action has reduced.
            if (stateData?.appInfo == null) {
                val appInfoData =
                    ClassicAppInfoStoreManagement.mAppInfoCache.getText(ClassicAppInfoStoreManagement.APP_INFO)
                if (Utils.isStringValid(appInfoData)) {
                    appInfo = GBClassicAppInfo(JSONObject(appInfoData))
                }
            }

            // The cached record wins, then the state's record, then false; the cache is read only
            // when state lacks a record.
            return appInfo?.iapAdsDisabledForSubscribers ?: stateData?.appInfo?.iapAdsDisabledForSubscribers ?: false
        }

    val appInfoLiveData: LiveData<GBClassicAppInfo?>
        get() = ClassicAppInfoStoreManagement.getStateLiveData().map { state -> state.appInfo }
            .distinctUntilChanged()
}
