package com.obvizo.v2.core.common.utils;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the app's web view clients: the JavaScript interfaces a page is given, and the clearing
 * of a session's cookies when the user logs out of a site.
 */
public class CustomWebViewClient extends WebViewClient {

    /**
     * The names of the JavaScript interfaces that the client's pages may call.
     */
    public String[] getJavascriptInterfaceNames() {
        return new String[0];
    }

    public void removeSessionCookies(WebView view) {
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
