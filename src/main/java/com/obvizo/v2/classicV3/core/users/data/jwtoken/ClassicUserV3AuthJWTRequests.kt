/*
 * Every request goes through send, which runs on the IO dispatcher, adds the stored JWT headers to
 * the caller's and wraps the network result in an HttpResultAuth. Only get adds a retry loop on
 * top of send.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.users.data.GBAppUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Requests to the accounts and subscriptions APIs with the JWT headers of the current token. A 401
 * answer to a logged-in user refreshes the token once and sends the request again.
 */
object ClassicUserV3AuthJWTRequests {

    /**
     * Retries only answers that are neither 2XX nor 401, up to nbTries sends: nbTries 3 with 500,
     * 500, 200 sends three times, and nbTries 0 still sends once. Null parameter values are
     * dropped, so {a=1, b=null} sends only a.
     */
    suspend fun get(url: String?, params: Map<String, String?>? = null, headers: Map<String, String>? = null,
                    timeout: Int = -1, nbTries: Int = 1): HttpResultAuth {
        var result: HttpResultAuth
        var tries = 0
        do {
            result = send(headers) { allHeaders ->
                GBNetworkManager.instance().get(url, params?.filterValues { it != null }?.mapValues { it.value!! }, allHeaders, timeout)
            }
            tries++
        } while (!result.is2XX && result.httpCode != 401 && tries < nbTries)
        return result
    }

    suspend fun post(url: String, body: JSONObject?): HttpResultAuth = request("POST", url, body)

    /** A request whose body, if any, is the JSON object. */
    suspend fun request(method: String, url: String, body: JSONObject?, headers: Map<String, String>? = null): HttpResultAuth =
        send(headers) { allHeaders ->
            GBNetworkManager.instance().doRequest(method, url, allHeaders, -1, if (body == null) null else "application/json",
                body?.toString()?.toByteArray())
        }

    /** A multipart POST of the file as the part fileField. */
    suspend fun postFile(url: String, fileField: String, file: GBFileToUpload): HttpResultAuth =
        send(null) { allHeaders -> GBNetworkManager.instance().postWithGBFileToUpload(url, null, allHeaders, -1, fileField, file, false) }

    private suspend fun send(headers: Map<String, String>?, call: (HashMap<String, String>) -> HttpResult): HttpResultAuth =
        withContext(Dispatchers.IO) {
            // A lambda, so the retry rebuilds the headers from the store and picks up the
            // refreshed token. JWT headers are put after the caller's, so they win on a shared
            // name.
            val attempt = {
                val allHeaders = HashMap(headers ?: emptyMap())
                allHeaders.putAll(JWTStoreManagement.selectorStore.getJWTHeaders())
                HttpResultAuth(call(allHeaders))
            }
            var result = attempt()
            if (result.httpCode == 401 && GBAppUser.instance().isValid &&
                Utils.isStringValid(JWTStoreManagement.stateData?.refreshToken)) {
                // Only for a valid user with a stored refresh token; otherwise the first 401 is
                // returned as it is.
                JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
                result = attempt()
                // A 401 after the refresh flags an authentication issue for the caller, with no
                // further refresh.
                if (result.httpCode == 401) result.setAuthenticationIssue(true)
            }
            result
        }
}
