package com.obvizo.v2.commerce.module.payment.googlepay.interfaces

import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse

/**
 * What the Google Pay payment module does for the checkout.
 */
interface IPaymentGPayModuleInterface {

    fun executePayment(orderId: String?, isOneClick: Boolean, listener: (CommerceAPIResponse<GBPaymentResponse?>?) -> Unit)
}
