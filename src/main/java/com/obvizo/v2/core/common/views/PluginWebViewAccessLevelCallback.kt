/*
 * Adapts OnGetUserInfo so each user result goes straight to the wrapped web view's access-level
 * handler.
 */
package com.obvizo.v2.core.common.views

import com.obvizo.v2.core.html.helpers.PluginUserHelper

class PluginWebViewAccessLevelCallback (private val webView: PluginWebView) : PluginUserHelper.Companion.OnGetUserInfo {
    override fun getUserInfo(userResult: PluginUserHelper.UserResult) {
        webView.getUserGbCallbackAccessLevel(userResult)
    }
}
