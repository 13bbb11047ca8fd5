/*
 * Builds and starts a plugin HTTP request from one JSON parameter string. It reads the url, method
 * and the success and error callback names through PluginUtils, then takes params and headers from
 * the same JSON. It hands everything, with the listener, to a PluginHttpRequestAsyncTask.
 */
package com.obvizo.v2.core.html.helpers

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import com.obvizo.v2.core.html.utils.PluginUtils

import org.json.JSONException
import org.json.JSONObject

class PluginRequestHelper {
	
	companion object {
		
		private val TAG = PluginRequestHelper::class.java.simpleName
		
		fun startGbHttpRequest(postParams : String, listener : PluginHttpRequestAsyncTask.PluginHttpRequestCallback) {
			GBLog.v(TAG, "startGbHttpRequest")
			val url = PluginUtils.getStringFromParams(postParams, "url")
			val method = PluginUtils.getStringFromParams(postParams, "method")
			val successCallback = PluginUtils.getStringFromParams(postParams, "successCallback")
			val errorCallback = PluginUtils.getStringFromParams(postParams, "errorCallback")
			var params = ""
			var headers = ""
			
			// If postParams is not valid JSON, params and headers stay empty and the request is
			// still started.
			try {
				val jsonObject = JSONObject(postParams)
				// optString yields an empty string when the key is absent, so a missing field is
				// sent as "".
				params = jsonObject.optString("params")
				
				try {
					headers = jsonObject.optString("headers")
				} catch (e : JSONException) {
					e.printStackTrace()
				}
				
			} catch (e : JSONException) {
				e.printStackTrace()
			}
			
			// The callback names go to the task unchanged, so the caller can route the result.
			PluginHttpRequestAsyncTask(url, headers, params, method, successCallback, errorCallback, listener).execute()
		}
	}
}
