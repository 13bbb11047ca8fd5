package com.obvizo.v2.payment.stripe.core.data

import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBStripePaymentIntent
import org.json.JSONObject

/**
 * Reads the payment status of an order (GET), on GBThreadPoolExecutor.
 */
class PaymentStatusTask(
    private val url: String,
    private val listener: CommerceAPIManagerListener<GBPaymentResponse>
) : Runnable {
    override fun run() =
        listener.onRequestResponse(CommerceAPIUtils.request("GET", url, null) { GBPaymentResponse(it) })
}

/**
 * Asks the commerce API for the order's payment intent (POST), on GBThreadPoolExecutor.
 */
class AutomaticPaymentIntentTask(
    private val url: String,
    private val body: JSONObject,
    private val apiResponse: (CommerceAPIResponse<GBStripePaymentIntent>) -> Unit
) : Runnable {
    override fun run() =
        apiResponse(CommerceAPIUtils.request("POST", url, body) { GBStripePaymentIntent(it) })
}
