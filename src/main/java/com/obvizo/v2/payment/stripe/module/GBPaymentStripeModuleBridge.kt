/*
 * Runs card payments for checkout screens through Stripe and turns Stripe outcomes into localized
 * messages. executePayment builds confirmation params from a saved or new card and starts Stripe's
 * confirmation through the foreground checkout fragment. getPaymentStatus then polls the backend
 * for the order's status and retries on a shared Handler until it sees success, a failure or too
 * many attempts. The attempt counter and success flag are shared across calls and are reset by
 * executePayment and by non-looping status calls. initPaymentSheetManager must run before
 * displayPaymentSheet, or the sheet is silently not shown.
 */
package com.obvizo.v2.payment.stripe.module

import android.app.Activity
import android.os.Handler

import androidx.activity.ComponentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.checkout.activities.CommercePaymentSuccessActivity
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.module.payment.stripe.interfaces.IPaymentStripeModuleInterface
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.commerce.models.GBStripePaymentIntent
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.payment.stripe.core.data.StripeElementsManager
import com.obvizo.v2.payment.stripe.core.data.StripePaymentAPIManager
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams

class GBPaymentStripeModuleBridge : IPaymentStripeModuleInterface {

    private var stripeElementsManager: StripeElementsManager? = null

    /**
     * Private Vars for Wait Loop
     */
    private var getPaymentStatusAttempts = 0
    /**
     * Built with the Looper of the thread that creates the bridge, so retries posted here run on
     * that thread.
     */
    private val retryHandler = Handler()
    /**
     * Set once a SUCCESS response has been handled, and cleared only by a non-looping
     * getPaymentStatus call. While it is set, delayed retries that are still pending do nothing.
     */
    private var hasHandledSuccess = false

    override fun executePayment(paymentIntent: GBStripePaymentIntent, paymentMethod: CommerceCheckoutPaymentMethod){
        GBLog.d(TAG, "[STRIPE] executePayment: ${paymentIntent.clientSecret}")
        // A new payment starts its retry budget from zero.
        getPaymentStatusAttempts = 0

        var confirmPaymentIntentParams: ConfirmPaymentIntentParams? = null
        // A valid saved source takes precedence, so any card details in the method are ignored in
        // that case.
        if (Utils.isStringValid(paymentMethod.sourceId)) { // Pay with Saved Credit Card
            confirmPaymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethod.sourceId!!, paymentIntent.clientSecret)
        } else { // Use New Credit Card Info
            // With neither a valid sourceId nor a card, the params stay null and nothing below
            // runs.
            if (paymentMethod.card != null) {
                val card = paymentMethod.card!!

                val cardParams = PaymentMethodCreateParams.Card.Builder()
                    .setNumber(card.number)
                    .setCvc(card.cvc)
                    .setExpiryMonth(card.exp_month)
                    .setExpiryYear(card.exp_year)

                // Only set the brand if it is filled (It's good practice to ensure it's not empty)
                if (card.brand != null && card.brand!!.isNotEmpty()) {
                    // The brand is only passed to Networks when it is non-empty, so a blank brand
                    // leaves the network unset.
                    cardParams.setNetworks(PaymentMethodCreateParams.Card.Networks(card.brand!!))
                }

                val paymentMethodParams = PaymentMethodCreateParams.create(cardParams.build())
                confirmPaymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(paymentMethodParams, paymentIntent.clientSecret)
            }
        } // payingWithSavedCreditCard

        // OnSession asks Stripe to keep the payment method for later on-session use, and only when
        // the user chose to save the card.
        if (paymentMethod.saveCreditCard == true && confirmPaymentIntentParams != null) {
            confirmPaymentIntentParams.setupFutureUsage = ConfirmPaymentIntentParams.SetupFutureUsage.OnSession
        }

        if (confirmPaymentIntentParams != null) {
            GBLog.d(TAG, "[STRIPE] executePayment - confirmPaymentIntentParams not null")

            // Confirmation needs the checkout fragment as its host. If the foreground activity is
            // not CommerceCheckoutActivity, or the fragment or payment services are null, the
            // method returns without any feedback.
            val currentActivity = GBApplication.getForegroundActivity()

            if(currentActivity is CommerceCheckoutActivity){
                val commerceCheckoutFragment = currentActivity.getCheckoutFragment()

                if(commerceCheckoutFragment != null) {

                    val paymentServicesInfo =
                        CommerceRepository.getInstance().paymentServices.value

                    if (paymentServicesInfo != null) {
                        GBLog.d(TAG, "[STRIPE] executePayment - init strip obj")
                        val stripe = Stripe(
                            GBApplication.getAppContext(),
                            paymentServicesInfo.platformPublicKey,
                            paymentServicesInfo.stripeAccountId
                        )

                        // The global configuration gets the same key and account as the Stripe
                        // instance above, so both use one account.
                        PaymentConfiguration.init(
                            GBApplication.getAppContext(),
                            paymentServicesInfo.platformPublicKey,
                            paymentServicesInfo.stripeAccountId
                        )
                        GBLog.d(TAG, "[STRIPE] executePayment - stripe.confirmPayment")
                        // This only starts the confirmation flow, and its outcome is not returned
                        // to this method.
                        stripe.confirmPayment(commerceCheckoutFragment, confirmPaymentIntentParams)
                        GBLog.d(TAG, "[STRIPE] executePayment - after stripe.confirmPayment")

                        GBLog.i(
                            TAG,
                            "[STRIPE] Payment intent created, waiting for Stripe API response"
                        )
                    }
                }
            }
        }
    }

    override fun getPaymentStatus(
        currentActivity: Activity,
        viewModel: CommerceCheckoutViewModel,
        sectionId: String,
        orderId: String,
        displayError: Boolean,
        isLooping: Boolean
    ) {
        // A non-looping call counts as a fresh request: it cancels pending retries and resets the
        // counter and the success flag.
        if(isLooping == false){
            retryHandler.removeCallbacksAndMessages(null)

            // If this is a user request (Reset everything)
            getPaymentStatusAttempts = 0
            hasHandledSuccess = false
        }

        // If we are already done, don't let the background thread ressurect the loop
        if(hasHandledSuccess == false) {
            // With MAX_ATTEMPTS 4 and DELAY_PER_ATTEMPT 2000, one request plus up to four retries
            // 2 s apart gives about 8 s of waiting before giving up.
            StripePaymentAPIManager.getPaymentStatus(orderId) { response ->
                if (response != null && response.isSuccess && response.dataResponse.status === GBPaymentResponse.PaymentStatus.SUCCESS) {
                    if (viewModel.mPaymentMethodLiveData.value?.saveCreditCard == true) {
                        StatsManager.getInstance().commerceStatsManager.trackAddPaymentInfo()
                    }
                    viewModel.setIsPayingLoading(false)
                    // The checkout activity is finished after the success screen starts. The flag
                    // set next stops any later retry from polling again.
                    CommercePaymentSuccessActivity.startActivity(currentActivity, sectionId, response.dataResponse, GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)
                    currentActivity.finish()
                    hasHandledSuccess = true
                } else if (response != null && response.dataResponse != null && response.dataResponse.status === GBPaymentResponse.PaymentStatus.FAILED) {

                    // A backend-provided language key is shown even when displayError is false,
                    // and it falls back to the generic failure text.
                    if (response.hasErrorData() && Utils.isStringValid(response.errorResponse.errorLanguageVar)) {
                        val message = Languages.getLanguageString(response.errorResponse.errorLanguageVar, Languages.getShopErrorPaymentFailed())
                        displayErrorMessage(message)
                    } else if (displayError) {
                        displayErrorMessage(Languages.getShopErrorPaymentFailed())
                    }

                    viewModel.setIsPayingLoading(false)
                } else {
                    // A null response, an unsuccessful one or one still pending all count as "not
                    // yet decided" and are retried.
                    if (getPaymentStatusAttempts < MAX_ATTEMPTS) {
                        getPaymentStatusAttempts++
                        retryHandler.postDelayed({
                            getPaymentStatus(currentActivity, viewModel, sectionId, orderId, displayError, true)
                        }, DELAY_PER_ATTEMPT)
                    } else if (displayError) {
                        viewModel.setIsPayingLoading(false)
                        displayErrorMessage(Languages.getShopErrorPaymentFailed())
                    }
                }
            }
        }
    }

    override fun getPaymentPaymentIntentResultFailureMessage(paymentIntentResult: PaymentIntentResult): String? {
        // Outcome 1 is the succeeded case and yields no message. Any other outcome is mapped from
        // the intent's last payment error code.
        return when (paymentIntentResult.outcome) {
            // Succeeded outcome
            1 -> null
            else ->
                if (paymentIntentResult.intent.lastPaymentError == null || !Utils.isStringValid(paymentIntentResult.intent.lastPaymentError?.code)) {
                    // Unaccounted for or unknown error
                    Languages.getShopErrorPaymentFailed()
                } else {
                    // Several decline and timeout codes share one card-declined message, and
                    // unknown codes fall back to the generic failure text.
                    when (paymentIntentResult.intent.lastPaymentError?.code) {
                        "payment_intent_authentication_failure" -> Languages.getShopErrorPaymentAuthFailed()
                        "card_decline_rate_limit_exceeded",
                        "payment_method_provider_decline",
                        "card_declined",
                        "payment_method_provider_timeout" -> Languages.getShopErrorPaymentCardDeclined()
                        "authentication_required" -> Languages.getShopErrorPaymentAuthRequired()
                        else -> Languages.getShopErrorPaymentFailed()
                    }
                }
        }
    }

    override fun generateAutomaticPaymentIntent(
        orderId: String,
        sectionId: String,
        userId: String?,
        apiResponse: (CommerceAPIResponse<GBStripePaymentIntent>) -> Unit
    ) {
        // Passes the response straight through to the caller's callback without inspecting it.
        StripePaymentAPIManager.getAutomaticPaymentIntent(orderId, sectionId, userId) { response ->
            apiResponse(response)
        }
    }

    override fun initPaymentSheetManager(activity: ComponentActivity) {
        // Replaces any earlier manager, so the sheet is bound to the most recently given activity.
        stripeElementsManager = StripeElementsManager(activity)
    }

    /**
     * If payment services or the elements manager are null, nothing is displayed and paymentResult
     * is never invoked.
     */
    override fun displayPaymentSheet(
        stripeIntent: GBStripePaymentIntent,
        paymentResult: (GBPaymentResponse.PaymentStatus) -> Unit
    ) {
        // Trigger the display
        CommerceRepository.getInstance().paymentServices.value?.let { paymentServicesInfo ->
            stripeElementsManager?.let { elementManager ->
                elementManager.displayPaymentSheet(
                    stripeIntent.clientSecret,
                    paymentServicesInfo.platformPublicKey,
                    paymentServicesInfo.stripeAccountId,
                    paymentResult
                )
            }
        }
    }

    /**
     * Displays an error banner on the checkout screen
     * @param message The error message to display
     */
    private fun displayErrorMessage(message: String) : Unit {
        // The banner is targeted at the checkout screen's banner id, whichever screen calls this.
        BannerMessageManager.getInstance().displayMessage(com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity.checkoutBannerId, BannerMessageManager.BannerMessageData(message, BannerMessageManager.InfoBannerType.ERROR))
    }

    companion object {
        private val TAG = GBPaymentStripeModuleBridge::class.java.simpleName

        /**
         * These cap polling at four retries of two seconds each after the first request.
         */
        private const val MAX_ATTEMPTS = 4
        private const val DELAY_PER_ATTEMPT = 2000L
    }
}
