/*
 * Shows the Stripe payment sheet from an activity and reports its outcome as the app's own payment
 * status. The sheet is built once with this manager as its result callback. Each
 * displayPaymentSheet call stores a callback, sets the keys and presents the sheet, and
 * onPaymentSheetResult later passes the mapped status to the callback stored last.
 */
package com.obvizo.v2.payment.stripe.core.data

import androidx.activity.ComponentActivity
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetResultCallback

class StripeElementsManager(private val paymentSheetLauncher: ComponentActivity) : PaymentSheetResultCallback {

    /**
     * Null until the first display; results arriving before that are dropped, and each display
     * replaces the earlier callback.
     */
    private var paymentResult: ((GBPaymentResponse.PaymentStatus) -> Unit)? = null
    /**
     * Built at construction because the library registers for the activity result here.
     */
    private val paymentSheet: PaymentSheet = PaymentSheet(paymentSheetLauncher, this)

    override fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                paymentResult?.let { it(GBPaymentResponse.PaymentStatus.CANCELED) }
            }
            is PaymentSheetResult.Failed -> {
                paymentResult?.let { it(GBPaymentResponse.PaymentStatus.FAILED) }
            }
            is PaymentSheetResult.Completed -> {
                paymentResult?.let { it(GBPaymentResponse.PaymentStatus.SUCCESS) }
            }
        }
    }

    fun displayPaymentSheet(
        paymentIntentClientSecret: String,
        publishableKey: String,
        stripeAccountId: String,
        paymentResult: (GBPaymentResponse.PaymentStatus) -> Unit
    ) {

        this.paymentResult = paymentResult

        // Runs on every display, so the latest publishable key and account id apply process-wide.
        PaymentConfiguration.init(
            paymentSheetLauncher,
            publishableKey,
            stripeAccountId
        )

        paymentSheet.presentWithPaymentIntent(
            paymentIntentClientSecret,
            PaymentSheet.Configuration(GBApplication.getAppName())
        )
    }

}
