/*
 * A recycler cell that shows a section's HTML description in a transparent WebView. JavaScript and
 * the anchor bridge are wired when the view is created, so links in the page can report a scroll
 * offset to the listener. The HTML itself is loaded only when the cell is initialized.
 */
package com.obvizo.v2.core.forms.indicators

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.data.Settings

/**
 * The form's description, an HTML text under its title; a link to an anchor of the page goes to
 * the listener with its offset.
 */
class GBFormsWebViewIndicator(private val sectionId: String,
                              private val anchorClickListener: AnchorsJavascriptInterface.AnchorClickListener,
                              formUIParameters: FormUIParameters) : GBFieldCommonIndicator<WebView>(null, formUIParameters) {

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun getViewCell(context: Context?, parent: ViewGroup?): WebView {
        // A context is required here; a null one throws.
        val webView = WebView(context!!)
        webView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(AnchorsJavascriptInterface(anchorClickListener), AnchorsJavascriptInterface.JAVASCRIPT_INTERFACE_NAME)
        webView.setBackgroundColor(Color.TRANSPARENT)
        return webView
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<WebView>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        val webView = gbRecyclerViewHolder?.view ?: return
        val html = Settings.getGbsettingsSectionsDescription(sectionId)
        // An empty description collapses the cell to zero height instead of showing a blank page.
        if (html.isEmpty()) {
            webView.layoutParams.height = 0
        } else {
            // No base URL is given, so relative links in the markup have nothing to resolve
            // against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<WebView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
    }
}
