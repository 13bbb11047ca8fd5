/*
 * Shows a Mercado Pago authorization page in a WebView and hands off to
 * MercadoPagoPaymentLoadingCallbackActivity once a navigation hits a redirection callback URL.
 * startActivity puts the URL and section id in the intent, onCreate reads them, and initUI then
 * sets up and loads the WebView, so the URL extra must be present. A custom WebViewClient hides
 * the WebView and shows a loading dialog while each page loads, with isLoadingLiveData shared
 * between them to record whether the dialog is up. Links outside the listed domains open in the
 * internal browser, and onStart/onStop keep the app-wide counter and stats tracking in step.
 */
package com.obvizo.v2.payment.mercadopago.core.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceCheckoutLoadingDialogFragment
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.common.views.ObservableWebView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.payment.mercadopago.R
import java.util.StringTokenizer

class MercadoPagoPaymentExternalAuthorizationActivity : GBNavbarActivity() {

    companion object {

        private const val TAG = "MercadoPagoPaymentExternalAuthorizationActivity"
        val EXTRA_URL = "EXTRA_URL"
        val EXTRA_SECTIONID: String = "EXTRA_SECTIONID"
        private const val URL_LOGOUT = "/logout"
        /**
         * isExternalUrl matches these as plain substrings anywhere in the URL, not only in the
         * host.
         */
        private val urlDomains: Array<String> = arrayOf("mercadopago.com", "mercadolibre.com", "mercadolivre.com")

        fun startActivity(context: Context, url: String, sectionId: String?) {
            val intent = Intent(context, MercadoPagoPaymentExternalAuthorizationActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_SECTIONID, sectionId)
            // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private var url: String? = null
    var sectionId: String? = null
        private set
    lateinit var loadingFragment: CommerceCheckoutLoadingDialogFragment
    val isLoadingLiveData = MutableLiveData<Boolean>()
    private lateinit var paymentWebView: ObservableWebView


    /**
     * Posts false as the starting state; onPageStarted and onPageFinished read this value to tell
     * whether the loading dialog is showing.
     */
    init {
        isLoadingLiveData.postValue(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = intent.getStringExtra(EXTRA_URL)
        sectionId = intent.getStringExtra(EXTRA_SECTIONID)
        setContentView(R.layout.mercadopago_payment_authorization_layout)
        initUI()
    }

    /**
     * Builds a Chrome-style user agent from the device model, Android release and installed
     * WebView version; below API 26, or when no WebView package is reported, the fixed version
     * string is used instead.
     */
    private fun generateDynamicUserAgent(): String {
        val model = android.os.Build.MODEL
        val androidVersion = android.os.Build.VERSION.RELEASE
        val chromeVersion = if (Utils.hasOreo_API26()) {
            // Get the web view package info application
            val webViewPackage = WebView.getCurrentWebViewPackage()
            webViewPackage?.versionName ?: "130.0.6723.58"
        } else "130.0.6723.58"

        return "Mozilla/5.0 (Linux; Android $androidVersion; $model) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/$chromeVersion Safari/537.36"
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initUI() {
        val message = Languages.getCommerceCheckoutPaymentLoading()
        // The dialog gets the same LiveData, so it and this activity share the loading flag.
        loadingFragment = CommerceCheckoutLoadingDialogFragment.newInstance(sectionId, message, Color.WHITE, isLoadingLiveData)
        paymentWebView = findViewById(R.id.view_payment_webview)
         paymentWebView.settings.apply {
            domStorageEnabled = true
            databaseEnabled = true
            javaScriptEnabled = true
            allowContentAccess = true
            userAgentString = generateDynamicUserAgent()
        }
        paymentWebView.webChromeClient = CustomWebChromeClient()
        paymentWebView.webViewClient = object: CustomWebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The WebView is hidden at every page start; onPageFinished makes it visible again
                // unless the page is a callback URL.
                paymentWebView.setVisibility(View.GONE)
                // On a callback URL, the reformatted URL goes to the loading callback activity and
                // this activity finishes, so back does not return to the payment page.
                if (url != null && CommerceAPIUtils.isRedirectionUrlCallback(url)) {
                    MercadoPagoPaymentLoadingCallbackActivity.startActivity(baseContext, refractCallbackUrl(url))
                    this@MercadoPagoPaymentExternalAuthorizationActivity.finish()
                } else {
                    // Shows the dialog only when no load is flagged and the fragment is not
                    // already attached, so repeated page starts do not stack dialogs.
                    if (!isLoadingLiveData.value!! && !loadingFragment.isAdded) {
                        isLoadingLiveData.postValue(true)
                        loadingFragment.show(supportFragmentManager, getTAG(this))
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Same callback check as onPageStarted, for navigations the WebView asks about;
                // returning true keeps the WebView from loading the callback itself.
                if (request != null && request.url != null) {
                    val requestUrl = request.url
                    if (requestUrl != null && CommerceAPIUtils.isRedirectionUrlCallback(requestUrl.toString())) {
                        MercadoPagoPaymentLoadingCallbackActivity.startActivity(baseContext, refractCallbackUrl(request.url!!.toString()))
                        this@MercadoPagoPaymentExternalAuthorizationActivity.finish()
                        return true
                    }
                }

                // Non-callback URLs outside urlDomains open in the internal browser and are
                // consumed; URLs on those domains are left to the base client.
                val isExternal = isExternalUrl(url = request?.url!!.toString())

                if (isExternal) {
                    IntentUtils.startInternalBrowser(this@MercadoPagoPaymentExternalAuthorizationActivity, request.url.toString(), sectionId)
                } else {
                    return super.shouldOverrideUrlLoading(view, request)
                }

                return true
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Any request whose URL contains "/logout" calls removeSessionCookies on the
                // WebView before the request goes on.
                if (request?.url.toString().contains(URL_LOGOUT)) {
                    removeSessionCookies(view!!)
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                GBLog.e("MercadoPagoPaymentExternalAuthorizationActivity","Resource load error on url : "+request?.url)
            }

            //--------------- webViewClient utils --------------------

            override fun getJavascriptInterfaceNames(): Array<String> {
                return arrayOf()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Fragment dismissal can throw, for example after state is saved, so failures are
                // logged instead of crashing the page-finish handling.
                try {
                    if (isLoadingLiveData.value != null && isLoadingLiveData.value!!) {
                        loadingFragment.dismiss()
                    }
                } catch (e:Exception) {
                    GBLog.e(getTAG(this),e.message, e)
                }

                isLoadingLiveData.postValue(false)

                // Callback pages stay hidden because the callback activity is already being
                // started over this one.
                if (url != null && CommerceAPIUtils.isRedirectionUrlCallback(url)) {
                    // Ignore and don't show to not overlap back activity
                } else {
                    paymentWebView.setVisibility(View.VISIBLE)
                }

                super.onPageFinished(view, url)
            }
        }

        paymentWebView.loadUrl(url!!)

    }

    fun isExternalUrl(url: String) : Boolean {
        urlDomains.forEach { domain ->
            if (url.contains(domain)) {
                return false
            }
        }
        return true
    }


    /**
     * Keeps the first '?' and turns every later '?' into '&'. With two tokens or fewer the URL is
     * returned unchanged. Example: "a?b=1?c=2" gives tokens a, b=1, c=2 (three); i=0 appends "a?",
     * i=1 appends "b=1&", i=2 appends "c=2", giving "a?b=1&c=2". StringTokenizer skips empty
     * tokens, so "a??b" counts as two tokens and is returned as is.
     */
    fun refractCallbackUrl(url: String): String {
        val tokens = StringTokenizer(url, "?")

        val numTokens = tokens.countTokens()

        if (numTokens in 0..2) return url

        var i = 0
        var fix = ""
        while (tokens.hasMoreTokens()) {
            fix += tokens.nextToken()

            if (i == 0) fix += "?"
            else if (i != numTokens - 1) fix += "&"

            i++
        }

        return fix
    }


    /**
     * Back walks the WebView history first and leaves the activity only when there is none.
     */
    override fun onBackPressed() {
        if (paymentWebView.canGoBack()) {
            paymentWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The WebView is destroyed before the superclass teardown.
     */
    override fun onDestroy() {
        paymentWebView.destroy()
        super.onDestroy()
    }

    /**
     * Raises the app-wide counter, starts general tracking if it is not running, then starts
     * external stats for this activity.
     */
    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance()!!.getIfStatManagerIsTracking()) {
            StatsManager.getInstance()!!.startTracking()
        }
        StatsManager.getInstance()!!.startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // The counter is lowered first, so when this was the last started activity it reads zero
        // and general tracking stops.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance()!!.stopTracking()
        }
        StatsManager.getInstance()!!.stopTrackingExternStats(this)
        super.onStop()
    }

    /**
     * The navbar stays expanded on this screen.
     */
    override fun isNavbarCollapsed(): Boolean {
        return false
    }

}
