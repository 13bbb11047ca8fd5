package com.obvizo.v2.core.html.network

import android.os.AsyncTask
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import org.json.JSONObject

/**
 * The HTTP request that a web page asks for through the plugin bridge: headers and params are JSON
 * objects given as strings. The answer goes to the page's success callback for a 2XX status, else
 * to its error callback.
 */
@Suppress("DEPRECATION")
class PluginHttpRequestAsyncTask(private val url: String, private val headers: String, private val params: String,
                                 private val method: String, private val successCallback: String,
                                 private val errorCallback: String,
                                 private val listener: PluginHttpRequestCallback) : AsyncTask<Void, Void, Pair<String, String>>() {

    interface PluginHttpRequestCallback {
        fun onPluginHttpRequestResult(callback: String, response: String)
    }

    override fun doInBackground(vararg voids: Void?): Pair<String, String> {
        val result = if (method.equals("POST", ignoreCase = true)) {
            GBNetworkManager.instance().post(url, toMap(params), toMap(headers), -1)
        } else {
            GBNetworkManager.instance().get(url, toMap(params), toMap(headers), -1)
        }
        val body = try {
            Utils.getTextFromStream(result.downloadStream) ?: ""
        } catch (e: Exception) {
            ""
        }
        return Pair(if (result.is2XX()) successCallback else errorCallback, body)
    }

    override fun onPostExecute(result: Pair<String, String>) {
        listener.onPluginHttpRequestResult(result.first, result.second)
    }

    private fun toMap(json: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(json)
            for (key in jsonObject.keys()) {
                map[key] = jsonObject.optString(key)
            }
        } catch (e: Exception) {
            // no JSON object: nothing to send
        }
        return map
    }
}
