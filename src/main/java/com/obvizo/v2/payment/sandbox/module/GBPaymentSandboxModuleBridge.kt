/*
 * Passes an order's sandbox payment straight to SandboxPaymentAPIManager. Unlike the PayPal and
 * offline bridges, this one does not wrap the listener, so the listener hears the answer on
 * whatever thread the manager uses.
 */
package com.obvizo.v2.payment.sandbox.module

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.commerce.module.payment.sandbox.interfaces.IPaymentSandboxModuleInterface
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.payment.sandbox.core.data.SandboxPaymentAPIManager

class GBPaymentSandboxModuleBridge : IPaymentSandboxModuleInterface {

    override fun executePayment(orderId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        SandboxPaymentAPIManager.payOrderSandbox(orderId, listener)
    }
}
