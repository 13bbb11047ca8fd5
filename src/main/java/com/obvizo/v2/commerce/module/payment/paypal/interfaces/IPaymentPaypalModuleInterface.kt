package com.obvizo.v2.commerce.module.payment.paypal.interfaces

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse

/**
 * What the PayPal payment module does for the checkout.
 */
interface IPaymentPaypalModuleInterface {

    /** Creates the PayPal transaction of the order; its answer names the page where the customer approves it. */
    fun executePayment(orderId: String?, sectionId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>)

    /** Executes the transaction that the customer approved (token and payer id of the return address). */
    fun postExecutePayment(orderId: String, payerId: String?, token: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>)
}
