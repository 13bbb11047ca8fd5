/*
 * Forwards the PayPal module's two calls to PaypalPaymentAPIManager: creating the order's payment,
 * then executing it with the payer id and token after approval. Each caller's listener is wrapped
 * so its answer arrives from the main looper.
 */
package com.obvizo.v2.payment.paypal.module

import android.os.Handler
import android.os.Looper
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.commerce.module.payment.paypal.interfaces.IPaymentPaypalModuleInterface
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.payment.paypal.core.data.PaypalPaymentAPIManager

/**
 * The PayPal module: its answers reach the checkout on the main thread.
 */
class GBPaymentPaypalModuleBridge : IPaymentPaypalModuleInterface {

    /**
     * Builds a fresh listener for each call; it re-posts every response, unchanged, onto the main
     * thread, so the caller's callback may touch views.
     */
    private fun onMainThread(listener: CommerceAPIManagerListener<GBPaymentResponse>) =
        CommerceAPIManagerListener<GBPaymentResponse> { response ->
            Handler(Looper.getMainLooper()).post { listener.onRequestResponse(response) }
        }

    override fun executePayment(orderId: String?, sectionId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        PaypalPaymentAPIManager.payOrderPaypal(orderId, sectionId, onMainThread(listener))
    }

    override fun postExecutePayment(orderId: String, payerId: String?, token: String?,
                                    listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        PaypalPaymentAPIManager.postPaypalExecutePayment(orderId, payerId, token, onMainThread(listener))
    }
}
