package com.obvizo.v2.commerce.module.payment.sandbox.interfaces

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse

/**
 * What the sandbox payment module does for the checkout.
 */
interface IPaymentSandboxModuleInterface {

    fun executePayment(orderId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>)
}
