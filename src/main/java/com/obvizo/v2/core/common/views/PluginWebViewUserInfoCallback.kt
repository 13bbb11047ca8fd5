/*
 * Adapts OnGetUserInfo so each user result goes straight to the wrapped web view's
 * getUserGbCallback.
 */
package com.obvizo.v2.core.common.views

import com.obvizo.v2.core.html.helpers.PluginUserHelper

class PluginWebViewUserInfoCallback(private val webView: PluginWebView) : PluginUserHelper.Companion.OnGetUserInfo {
    override fun getUserInfo(userResult: PluginUserHelper.UserResult) {
        webView.getUserGbCallback(userResult)
    }
}
