/*
 * Loads app info into the store in two stages. First, any cached JSON text is parsed and
 * dispatched synchronously as an InitializeAppInfo action. Then the app info URL is fetched, and
 * its parsed body is dispatched the same way, so a fresh result can replace the cached one.
 * Network failures are logged and do not stop the run. Finally, on the main dispatcher, the
 * subscriptions manager is initialized for classic V3 users, and the incoming action is returned
 * unchanged.
 */
package com.obvizo.v2.core.data.appinfo.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.ClassicAppInfoRequestUtils
import com.obvizo.v2.core.data.appinfo.store.Actions
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LoadAppInfoEffect :  BaseSideEffect<Actions.LoadAppInfo, AppInfoState>() {

    private val TAG = LoadAppInfoEffect::class.simpleName

    override suspend fun run(action: Actions.LoadAppInfo, storeState: AppInfoState?): BaseActionStore {

        // Check the cache first, before requesting the backend
        val appInfoCache = ClassicAppInfoStoreManagement.mAppInfoCache.getText(ClassicAppInfoStoreManagement.APP_INFO)
        // The cached value is dispatched before the network call, so the state already holds data
        // if the request fails. This parse sits outside the try below, so an exception from it
        // leaves run.
        if (Utils.isStringValid(appInfoCache)) {
            val jsonContext = JSONObject(appInfoCache)
            val cachedAppInfoAction = Actions.InitializeAppInfo(GBClassicAppInfo(jsonContext))
            ClassicAppInfoStoreManagement.dispatchSynchAction(cachedAppInfoAction)
        }

        try {
            val httpResult = GBNetworkManager.instance().get(ClassicAppInfoRequestUtils.appInfoUrl, null)
            // A non-2XX status dispatches nothing, so any cached state dispatched above stays in
            // place.
            if (!httpResult.is2XX()) {
                // Nothing to do in this case
                GBLog.w(TAG, "Impossible to do load app infos")
            } else {
                val jsonContent = try {
                    JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()))
                } catch ( e: Exception) {
                    // An unreadable or non-JSON body becomes a minimal object with stat "ko", so
                    // an InitializeAppInfo action is still dispatched for it.
                    JSONObject("{\"stat\" : \"ko\"}")
                }

                val loadedAppInfoAction = Actions.InitializeAppInfo(GBClassicAppInfo(jsonContent))
                ClassicAppInfoStoreManagement.dispatchSynchAction(loadedAppInfoAction)
            }
        } catch (e : Exception ) {
            GBLog.e(TAG, "Error while loading app infos", e )
        }

        // This block runs whether loading succeeded or not, and it runs on the main thread.
        withContext(Dispatchers.Main) {
            if ( GBApiUserHelper.isClassicV3() ) {
                GBClassicV3ModuleManager.getBridgeImplementation().getSubscriptionsManager().initSubscriptionManager(GBApplication.getAppContext())
            }
        }

        return action
    }

}
