/*
 * Runs the app info store, which keeps the record in memory and mirrors it as JSON text in a disk
 * cache file. The first time the object is accessed, it reads that file. If the file holds valid
 * text, it dispatches an initialize action: the reducer puts the parsed record into state and the
 * side effect writes it back to the cache. Load, cache-path and clear actions map to side effects,
 * and in reduce only the initialize action changes state.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.appinfo.store.effects.LoadAppInfoEffect
import com.obvizo.v2.core.data.models.GBClassicAppInfo

import org.json.JSONObject

object ClassicAppInfoStoreManagement : BaseStoreManagement<AppInfoState, ClassicAppInfoStoreSelector>() {

    private const val CACHE_PATH = "appInfo"
    val APP_INFO = "appInfo.json"

    /**
     * Reassigned by the cache-path action so a changed sandbox prefix takes effect; the selector
     * also reads this field directly for its fallback.
     */
    var mAppInfoCache: DiskCache =
        DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)

    override fun getStoreId(): String {
        return ClassicAppInfoStoreManagement::class.java.simpleName
    }

    init {
        val appInfoData = mAppInfoCache.getText(APP_INFO)
        // Only text that passes the validity check is parsed; JSONObject throws on text that is
        // not a JSON object.
        if (Utils.isStringValid(appInfoData)) {
            dispatchAsyncAction(
                Actions.InitializeAppInfo(
                    GBClassicAppInfo(
                        JSONObject(appInfoData)
                    )
                )
            )
        }
    }

    override fun initializeState(): AppInfoState {
        return AppInfoState()
    }

    override fun factorySelectorStore(): ClassicAppInfoStoreSelector {
        return ClassicAppInfoStoreSelector(this)
    }

    /**
     * Unmatched actions get null, meaning no side effect; each effect below hands back the action
     * it received.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppInfoState>? {
        return when (action) {
            is Actions.LoadAppInfo -> LoadAppInfoEffect()
            is Actions.InitializeAppInfo -> object : BaseSideEffect<Actions.InitializeAppInfo, AppInfoState>() {
                override suspend fun run(
                    action: Actions.InitializeAppInfo,
                    storeState: AppInfoState?
                ): BaseActionStore {
                    val jsonObj = action.appInfo.jsonObject
                    // Persisting here is what lets the init block restore the record on the next
                    // start.
                    mAppInfoCache.saveText(jsonObj.toString(), APP_INFO)
                    return action
                }
            }
            is Actions.UpdateCachePathAction -> object : BaseSideEffect<Actions.UpdateCachePathAction, AppInfoState>() {
                override suspend fun run(action: Actions.UpdateCachePathAction, storeState: AppInfoState?): BaseActionStore? {
                    // Builds a new cache from the current sandbox prefix; the state's record is
                    // left unchanged.
                    mAppInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)
                    return action
                }
            }
            is Actions.ClearCache -> object : BaseSideEffect<Actions.ClearCache, AppInfoState>() {
                override suspend fun run(
                    action: Actions.ClearCache,
                    storeState: AppInfoState?
                ): BaseActionStore {
                    // Clearing writes empty text rather than deleting the file, and state keeps
                    // its current record because reduce ignores this action.
                    mAppInfoCache.saveText("", APP_INFO)
                    return action
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * A null incoming state stays null, since the copy goes through a safe call.
     */
    override fun reduce(state: AppInfoState?, action: BaseActionStore): AppInfoState? {
        var finalState: AppInfoState? = state
        when (action) {
            is Actions.InitializeAppInfo -> {
                finalState = finalState?.copy(appInfo = action.appInfo)
            }
        }
        return finalState
    }
}
