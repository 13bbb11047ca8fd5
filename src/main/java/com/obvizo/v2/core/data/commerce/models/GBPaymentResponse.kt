package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject
import java.io.Serializable

/**
 * The answer of a payment request: its status, the order's number and e-mail, and for the
 * payments the customer approves on the provider's page, that page's address.
 */
class GBPaymentResponse() : Serializable {

    enum class PaymentStatus { SUCCESS, FAILED, PENDING, OFFLINEPAYMENT, CANCELED }

    var status: PaymentStatus = PaymentStatus.PENDING
    var orderNum: String? = null
    var email: String? = null
    var redirectUrl: String? = null

    constructor(json: JSONObject) : this() {
        status = PaymentStatus.entries.firstOrNull { it.name.equals(json.optString("status"), true) }
            ?: PaymentStatus.FAILED
        orderNum = json.optString("order_number", null)
        email = json.optString("email", null)
        redirectUrl = json.optString("redirect_url", null)
    }
}
