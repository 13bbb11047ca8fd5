package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.data.models.GBClassicAppInfo

class Actions {
    /**
     * Dispatched to put the given app info into the state and save it in the cache
     */
    data class InitializeAppInfo(val appInfo: GBClassicAppInfo): BaseActionStore(needReduceBeforeRunningSideEffect = true)
    class LoadAppInfo : BaseActionStore(hasSideEffect = true)
    class UpdateCachePathAction : BaseActionStore(hasSideEffect = true)
    class ClearCache : BaseActionStore(hasSideEffect = true)
}
