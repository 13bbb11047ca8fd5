package com.obvizo.v2.core.common.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.obvizo.v2.core.html.helpers.PluginRequestHelper
import com.obvizo.v2.core.html.helpers.PluginStorageHelper
import com.obvizo.v2.core.html.helpers.PluginUserHelper
import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import org.json.JSONObject

/**
 * The web view of the HTML plugins: its page calls the bridge object "gbPlugin" with a JSON string
 * of parameters (the key, item and callback names...), and gets each answer through the JavaScript
 * function named by the callback.
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
class PluginWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    // the bridge is called on a thread of its own; the web view is used on the main thread
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(Bridge(), BRIDGE_NAME)
    }

    fun getUserGbCallback(userResult: PluginUserHelper.UserResult) {
        callJavascript(userResult.callback, userResult.jsonResponse.toString())
    }

    fun getUserGbCallbackAccessLevel(userResult: PluginUserHelper.UserResult) {
        callJavascript(userResult.callback, userResult.jsonResponse.toString())
    }

    /** Calls the page's function with one argument written as JavaScript (JSON or a quoted string). */
    private fun callJavascript(function: String, argument: String) {
        if (function.isEmpty()) return
        mainHandler.post { evaluateJavascript("$function($argument);", null) }
    }

    inner class Bridge : PluginHttpRequestAsyncTask.PluginHttpRequestCallback {

        private val activity: Activity? get() = context as? Activity

        @JavascriptInterface
        fun getStorageItem(params: String) {
            PluginStorageHelper.getStorageItem(activity, params)?.let {
                callJavascript(it.callback, JSONObject.quote(it.values))
            }
        }

        @JavascriptInterface
        fun getAllStorageKeys(params: String) {
            PluginStorageHelper.getAllStorageKeys(activity, params)?.let {
                callJavascript(it.callback, it.jsonArrayCallback.toString())
            }
        }

        @JavascriptInterface
        fun setStorageItem(params: String) = PluginStorageHelper.setStorageItem(activity, params)

        @JavascriptInterface
        fun removeStorageItem(params: String) = PluginStorageHelper.removeStorageItem(activity, params)

        @JavascriptInterface
        fun clearStorage() = PluginStorageHelper.clearStorage(activity)

        @JavascriptInterface
        fun request(postParams: String) {
            mainHandler.post { PluginRequestHelper.startGbHttpRequest(postParams, this) }
        }

        @JavascriptInterface
        fun getUser(params: String) {
            activity?.let { PluginUserHelper.getCurrentUser(it, params, PluginWebViewUserInfoCallback(this@PluginWebView)) }
        }

        @JavascriptInterface
        fun getAccessLevels(params: String) {
            PluginUserHelper.getAccessLevelsUser(params, PluginWebViewAccessLevelCallback(this@PluginWebView))
        }

        override fun onPluginHttpRequestResult(callback: String, response: String) {
            callJavascript(callback, JSONObject.quote(response))
        }
    }

    companion object {
        const val BRIDGE_NAME = "gbPlugin"
    }
}
