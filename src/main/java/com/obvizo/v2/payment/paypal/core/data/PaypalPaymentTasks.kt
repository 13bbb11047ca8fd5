package com.obvizo.v2.payment.paypal.core.data

import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import org.json.JSONObject

/**
 * The PayPal requests (create the transaction, execute it once approved), run on
 * GBThreadPoolExecutor: each POSTs its JSON body and hands the payment response to its listener.
 */
class PayOrderPaypalTask(
    private val url: String,
    private val body: JSONObject,
    private val listener: CommerceAPIManagerListener<GBPaymentResponse>
) : Runnable {
    override fun run() =
        listener.onRequestResponse(CommerceAPIUtils.request("POST", url, body) { GBPaymentResponse(it) })
}

class PostPaypalExecutePaymentTask(
    private val url: String,
    private val body: JSONObject,
    private val listener: CommerceAPIManagerListener<GBPaymentResponse>
) : Runnable {
    override fun run() =
        listener.onRequestResponse(CommerceAPIUtils.request("POST", url, body) { GBPaymentResponse(it) })
}
