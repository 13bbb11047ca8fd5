/*
 * Holds the one optional app info record as observable store state; clone returns a shallow copy
 * that shares that record.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.data.models.GBClassicAppInfo

/**
 * App Info state
 */
data class AppInfoState(
    val appInfo: GBClassicAppInfo? = null
): ObservableData<AppInfoState>(true) {
    /**
     * @return the cloned data
     */
    override fun clone(): AppInfoState {
        return copy(appInfo = appInfo)
    }
}
