/*
 * Adapts the offline payment package to IOfflinePaymentModuleInterface by passing the order id to
 * OfflinePaymentAPIManager and wrapping the caller's listener in ExecutePaymentListener.
 */
package com.obvizo.v2.payment.offlinepayment.module

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.commerce.module.payment.offlinepayment.interfaces.IOfflinePaymentModuleInterface
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.payment.offlinepayment.core.data.OfflinePaymentAPIManager

class GBOfflinePaymentModuleBridge : IOfflinePaymentModuleInterface {

    override fun executePayment(orderId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        OfflinePaymentAPIManager.payOrderOfflinePayment(orderId, ExecutePaymentListener(listener))
    }
}
