package com.obvizo.v2.payment.paypal.module

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.commerce.module.payment.paypal.interfaces.IPaymentPaypalModuleInterface
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.payment.paypal.core.data.PaypalPaymentAPIManager

class GBPaymentPaypalModuleBridge : IPaymentPaypalModuleInterface {

    override fun executePayment(orderId: String?, sectionId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        PaypalPaymentAPIManager.payOrderPaypal(orderId, sectionId, listener)
    }

    override fun postExecutePayment(orderId: String, payerId: String?, token: String?,
                                    listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        PaypalPaymentAPIManager.postPaypalExecutePayment(orderId, payerId, token, listener)
    }
}
