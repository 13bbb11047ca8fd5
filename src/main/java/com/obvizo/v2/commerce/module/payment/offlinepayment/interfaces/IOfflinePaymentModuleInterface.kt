package com.obvizo.v2.commerce.module.payment.offlinepayment.interfaces

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse

/**
 * Interface defining methods that have to be implemented in the actual commerce module of offline payment implementation
 */
interface IOfflinePaymentModuleInterface {

    /**
     * Executes the payment flow for offline payment
     *
     * @param orderId Order id
     * @param listener Listener that triggers the response
     */
    fun executePayment(orderId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>)
}
