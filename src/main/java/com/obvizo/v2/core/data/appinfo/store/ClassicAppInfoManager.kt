/*
 * Gives callers one-call entry points, each dispatching an asynchronous action to the app info
 * store, whose side effects do the loading, cache repointing or clearing.
 */
package com.obvizo.v2.core.data.appinfo.store

object ClassicAppInfoManager {

    fun loadAppInfo() {
        ClassicAppInfoStoreManagement.dispatchAsyncAction(
            Actions.LoadAppInfo()
        )
    }

    fun updateCachePath() {
        ClassicAppInfoStoreManagement.dispatchAsyncAction(
            Actions.UpdateCachePathAction()
        )
    }

    fun clearCache() {
        ClassicAppInfoStoreManagement.dispatchAsyncAction(
            Actions.ClearCache()
        )
    }
}
