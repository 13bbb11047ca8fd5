/*
 * Declares the Stripe payment operations the checkout can call: preparing a payment sheet manager
 * on a ComponentActivity, creating an automatic payment intent, showing the sheet, executing a
 * payment and checking payment status. Only the failure-message method returns a value; the others
 * return Unit, and two of them deliver their results through lambda callbacks.
 */
package com.obvizo.v2.commerce.module.payment.stripe.interfaces

import android.app.Activity
import androidx.activity.ComponentActivity
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBStripePaymentIntent
import com.stripe.android.PaymentIntentResult

interface IPaymentStripeModuleInterface {

    fun initPaymentSheetManager(activity: ComponentActivity)

    /**
     * isLooping defaults to false, so callers may omit it, while displayError must be given on
     * every call.
     */
    fun getPaymentStatus(currentActivity: Activity, viewModel: CommerceCheckoutViewModel, sectionId: String, orderId: String, displayError: Boolean, isLooping: Boolean = false)

    fun getPaymentPaymentIntentResultFailureMessage(paymentIntentResult: PaymentIntentResult): String?

    fun displayPaymentSheet(stripeIntent: GBStripePaymentIntent, paymentResult: (paymentStatus: GBPaymentResponse.PaymentStatus) -> Unit)

    /**
     * userId may be null; the created intent or the error arrives wrapped in a CommerceAPIResponse
     * through the apiResponse lambda rather than as a return value.
     */
    fun generateAutomaticPaymentIntent(orderId: String, sectionId: String, userId: String?, apiResponse: (CommerceAPIResponse<GBStripePaymentIntent>) -> Unit)

    fun executePayment(stripePaymentIntent: GBStripePaymentIntent, paymentMethod: CommerceCheckoutPaymentMethod)
}
