package com.obvizo.v2.commerce.core.data.requests

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import org.json.JSONObject

/**
 * A payment request of a payment module, run on GBThreadPoolExecutor: POSTs its JSON body and hands
 * the payment response to its listener. Each module names it after its request.
 */
class PaymentPostTask(
    private val url: String,
    private val body: JSONObject,
    private val listener: CommerceAPIManagerListener<GBPaymentResponse>
) : Runnable {
    override fun run() =
        listener.onRequestResponse(CommerceAPIUtils.request("POST", url, body) { GBPaymentResponse(it) })
}
