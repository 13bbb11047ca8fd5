/*
 * Runs the bag's checkout screen for one section. It hosts the checkout form fragment and shares
 * with it a CommerceCheckoutViewModel kept under the section id. It also turns the view model's
 * payment outcomes into navigation. Payment responses, whether posted directly or relayed from the
 * MercadoPago result, go through onPaymentResponse, which finishes, opens the success screen or
 * opens PayPal's approval page, depending on the chosen method. Stripe Elements results arrive on
 * a separate flow. Errors from these paths show in a red banner fed by BannerMessageManager under
 * checkoutBannerId, and leaving the checkout for good deletes the view model's current order.
 */
package com.obvizo.v2.commerce.core.checkout.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceCheckoutFragment
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.module.payment.stripe.GBPaymentStripeModuleManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo.PaymentType
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.launch

/**
 * The checkout of the bag: the order's form (CommerceCheckoutFragment) over the view model of the
 * section, the checkout's error banner, and the end of each payment: the success screen, the
 * provider's page to approve a PayPal payment, and the provider's return to the app.
 */
class CommerceCheckoutActivity : GBNavbarActivity() {

    /**
     * Set in onCreate before anything reads it; the fragment gets this same instance by asking the
     * activity's ViewModelProvider with the same section key.
     */
    lateinit var mViewModel: CommerceCheckoutViewModel
    /**
     * Created in code and laid over the content, not part of the inflated layout.
     */
    private lateinit var mBannerView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LayoutInflater.from(this).inflate(R.layout.commerce_checkout_activity, mContent, true)
        // the form starts under the navigation bar, as the banner does
        findViewById<View>(R.id.fragment_container).setPadding(0, mNavBar.navBarHeight, 0, 0)
        // With no section id, the empty string is used both as the view model's key and as its
        // section.
        val sectionId = mSectionId ?: ""
        // The provider keeps the instance across configuration changes, so a recreated activity
        // finds the same order and state.
        mViewModel = ViewModelProvider(this).get(sectionId, CommerceCheckoutViewModel::class.java)
        // Assigned after every get, so a retained instance also carries the section.
        mViewModel.mSectionId = sectionId
        mNavBar.setTitle(Languages.getCommerceCheckoutDetails(), false)

        // PaymentSheet must be created before the activity starts
        if (GBPaymentStripeModuleManager.getInstance().isModuleActivated) {
            GBPaymentStripeModuleManager.getInstance().bridgeImplementation.initPaymentSheetManager(this)
        }

        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and replacing again would build a second form.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CommerceCheckoutFragment.newInstance(sectionId)).commit()
        }

        mBannerView = TextView(this).apply {
            setBackgroundColor(Color.rgb(198, 40, 40))
            setTextColor(Color.WHITE)
            setPadding(32, 24, 32, 24)
            visibility = View.GONE
        }
        // Pinned to the top with a margin of the nav bar's height, so it covers the top of the
        // form instead of pushing it down.
        mContent.addView(mBannerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP).apply { topMargin = mNavBar.navBarHeight })
        // Runs before the observer is attached below.
        BannerMessageManager.getInstance().hideMessage(checkoutBannerId)
        // The text is assigned even for a null message; visibility alone decides whether the
        // banner shows.
        BannerMessageManager.getInstance().getMessageLiveData(checkoutBannerId).observe(this) { message ->
            mBannerView.text = message?.message
            mBannerView.visibility = if (message == null) View.GONE else View.VISIBLE
        }

        // what the checkout refuses without an API error of its own (a promo code it does not apply)
        mViewModel.mErrorMessageLiveData.observe(this) { message ->
            if (message != null) BannerMessageManager.getInstance().displayMessage(checkoutBannerId,
                BannerMessageManager.BannerMessageData(message, BannerMessageManager.InfoBannerType.ERROR))
        }
        // Every payment response, including the MercadoPago ones relayed below, ends in
        // onPaymentResponse.
        mViewModel.mPaymentResponseLiveData.observe(this) { response -> onPaymentResponse(response) }
        // The safe call skips this when the view model has no MercadoPago live data. A result
        // carrying a payment is re-posted as an ordinary response. One carrying only an error
        // stops the paying state and shows the error. One with neither does nothing.
        mViewModel.mMercadoPagoPaymentResponseLiveData?.observe(this) { result ->
            val payment = result?.paymentResponse?.dataResponse
            if (payment != null) {
                mViewModel.mPaymentResponseLiveData.value = payment
            } else if (result?.errorMessage != null) {
                mViewModel.setIsPayingLoading(false)
                BannerMessageManager.getInstance().displayMessage(checkoutBannerId,
                    BannerMessageManager.BannerMessageData(result.errorMessage, BannerMessageManager.InfoBannerType.ERROR))
            }
        }
        // Collected in the activity's lifecycle scope and cancelled when it is destroyed. Success
        // always opens the success screen as STRIPE_ELEMENTS, whatever method is selected. Failure
        // shows a generic message, and any other status is ignored.
        lifecycleScope.launch {
            mViewModel.mStripeElementPaymentResultFlow.collect { response ->
                if (response.status == GBPaymentResponse.PaymentStatus.SUCCESS) {
                    openSuccess(response, PaymentType.STRIPE_ELEMENTS)
                } else if (response.status == GBPaymentResponse.PaymentStatus.FAILED) {
                    BannerMessageManager.getInstance().displayMessage(checkoutBannerId, BannerMessageManager.BannerMessageData(
                        Languages.getShopErrorPaymentFailed(), BannerMessageManager.InfoBannerType.ERROR))
                }
            }
        }
        // The launch intent goes through the same check as later ones, but it acts only if the
        // view model already has a chosen method.
        onNewIntent(intent)
    }

    /**
     * Null while the payment-method live data has no value or no method is chosen.
     */
    private fun selectedMethod(): PaymentType? = mViewModel.mPaymentMethodLiveData.value?.selectedPaymentMethod

    private fun onPaymentResponse(response: GBPaymentResponse?) {
        if (response == null) return
        val method = selectedMethod()
        // Success and offline payment: PayPal, Stripe and CB one-click finish only. Any other
        // chosen method opens the success screen, and with no method chosen nothing happens.
        // PENDING acts only for PayPal with a redirect URL. Every other status stops the paying
        // state without a banner.
        when (response.status) {
            GBPaymentResponse.PaymentStatus.SUCCESS, GBPaymentResponse.PaymentStatus.OFFLINEPAYMENT ->
                // PayPal's return and the Stripe card module open the success screen themselves
                if (method == PaymentType.PAYPAL || method == PaymentType.STRIPE || method == PaymentType.CB_ONECLICK) finish()
                else if (method != null) openSuccess(response, method)
            GBPaymentResponse.PaymentStatus.PENDING ->
                // the customer approves a PayPal payment on PayPal's page, which sends them back here
                if (method == PaymentType.PAYPAL && response.redirectUrl != null) {
                    IntentUtils.startCustomChromeTab(this, response.redirectUrl, mSectionId, false)
                }
            else -> mViewModel.setIsPayingLoading(false)
        }
    }

    /**
     * Finishing here marks the activity as finishing, so onDestroy deletes the current order after
     * the success screen has the response.
     */
    private fun openSuccess(response: GBPaymentResponse, method: PaymentType) {
        CommercePaymentSuccessActivity.startActivity(this, mSectionId ?: "", response, method.serviceName)
        finish()
    }

    /** The payment provider's return address (PayPal) comes back to the checkout that started the payment. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val url = intent.dataString
        val method = selectedMethod()
        // All three must hold: a data URI, one that CommerceAPIUtils recognises as a redirection
        // callback, and a chosen method whose service name is passed on.
        if (url != null && CommerceAPIUtils.isRedirectionUrlCallback(url) && method != null) {
            CommercePaymentLoadingCallbackActivity.startActivity(this, url, method.serviceName)
        }
    }

    /**
     * Null until the transaction committed in onCreate has run.
     */
    fun getCheckoutFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    override fun onDestroy() {
        // isFinishing tells leaving apart from a configuration change, so a rotation keeps the
        // order and any exit, including after success, deletes it.
        if (isFinishing) {
            mViewModel.deleteCurrentOrder()
        }
        super.onDestroy()
    }

    override fun isNavbarCollapsed(): Boolean = false

    companion object {
        /** The key of the checkout's banner (BannerMessageManager). */
        val checkoutBannerId: String = "COMMERCE_CHECKOUT"

        /**
         * The section id travels as the "sectionId" extra. A context that is not an activity has
         * no task to start into, so Android requires FLAG_ACTIVITY_NEW_TASK.
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, CommerceCheckoutActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
