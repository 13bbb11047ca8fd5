/*
 * Passes anchor clicks from a WebView's JavaScript to a Kotlin listener, converting the page's
 * offset to pixels with getPx.
 */
package com.obvizo.v2.core.common.utils

import android.webkit.JavascriptInterface
import com.obvizo.v2.core.common.utils.ui.getPx

class AnchorsJavascriptInterface(val listener: AnchorClickListener) {

    /**
     * Page scripts can call only annotated methods, and each call runs on a WebView background
     * thread.
     */
    @JavascriptInterface
    fun onAnchorClicked(offset: Int) {
        listener.onAnchorClicked(getPx(offset))
    }

    interface AnchorClickListener {
        fun onAnchorClicked(offsetPixels: Int)
    }

    companion object {
        const val JAVASCRIPT_INTERFACE_NAME = "AnchorsInterface"
    }
}
