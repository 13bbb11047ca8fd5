package com.obvizo.v2.classicV3.core.users.push.data

import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.data.content.IDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves the user's push categories on the accounts API, one communication mean of type
 * PUSH_CATEGORY_COMTYPE per category, on or off.
 */
object PushV3Manager {

    const val PUSH_CATEGORY_COMTYPE = "push_category"

    /**
     * Stops at the first category the API refuses: the callback then gets its error message.
     */
    fun sendPushSettings(callback: IDataManager.PushSettingsCallback, enabledIds: ArrayList<String>, disabledIds: ArrayList<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            var error: String? = null
            for ((id, enabled) in enabledIds.map { it to true } + disabledIds.map { it to false }) {
                val result = ClassicUserV3AuthJWTRequests.post(GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl(),
                    GBClassicUserV3RequestUtils.getAddTokenJsonParams(PUSH_CATEGORY_COMTYPE, id, enabled))
                if (!result.is2XX) {
                    error = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(if (result.jsonBody.length() > 0) result.jsonBody else null)
                    break
                }
            }
            withContext(Dispatchers.Main) {
                if (error == null) callback.onSucess() else callback.onError(error)
            }
        }
    }
}
