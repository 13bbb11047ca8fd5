/*
 * Builds the launch intent for this screen and, on creation, loads one embedded comments page into
 * a full-size WebView under the navigation bar. Every value onCreate reads comes from the intent's
 * extras: the bar title, and the shortname, identifier and url that become the page address's
 * query parameters.
 */
package com.obvizo.v2.core.comments.disqus

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBNetworkManager

/**
 * The Disqus thread of an item under the section's title bar: Disqus's comments page of the
 * section's forum (shortname) for the thread of the item's identifier and url, in a WebView. The
 * host setting (GBNetworkManager.resolveUrl) sends it to the replacement server.
 */
class DisqusCommentsActivity : GBNavbarActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, sectionId: String, shortname: String?, url: String?, title: String?, identifier: String?) {
            context.startActivity(Intent(context, DisqusCommentsActivity::class.java)
                .putExtra("sectionId", sectionId).putExtra("shortname", shortname).putExtra("url", url)
                .putExtra("title", title).putExtra("identifier", identifier))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNavBar.setTitle(intent.getStringExtra("title") ?: "", true)
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId)) { onBackPressed() }

        val webView = WebView(this)
        // The SuppressLint annotation on onCreate is there for this line.
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps pages that the WebView navigates to inside it rather than
        // handing them to another app.
        webView.webViewClient = WebViewClient()
        // The top margin keeps the page out from under the navigation bar, which the base class
        // lays over the content frame.
        mContent.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .apply { topMargin = mNavBar.navBarHeight })
        // appendQueryParameter encodes each value; a missing extra becomes an empty parameter
        // rather than a dropped one.
        val thread = Uri.parse("https://disqus.com/embed/comments/").buildUpon()
            .appendQueryParameter("f", intent.getStringExtra("shortname") ?: "")
            .appendQueryParameter("t_i", intent.getStringExtra("identifier") ?: "")
            .appendQueryParameter("t_u", intent.getStringExtra("url") ?: "")
            .build().toString()
        webView.loadUrl(GBNetworkManager.resolveUrl(thread))
    }

    override fun isNavbarCollapsed(): Boolean = true
}
