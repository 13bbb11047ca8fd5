/*
 * Adapts the MercadoPago payment package to IPaymentMercadoPagoModuleInterface. A payment request
 * goes to MercadoPagoAPIManager with the caller's listener wrapped in ExecutePaymentListener,
 * while MercadoPagoRepositoryData holds the state that initModule sets up and that the live
 * response exposes.
 */
package com.obvizo.v2.payment.mercadopago.module

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.commerce.module.payment.mercadopago.data.MercadoPagoPaymentResponse
import com.obvizo.v2.commerce.module.payment.mercadopago.interfaces.IPaymentMercadoPagoModuleInterface
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.payment.mercadopago.core.data.MercadoPagoAPIManager
import com.obvizo.v2.payment.mercadopago.core.data.MercadoPagoRepositoryData

class GBPaymentMercadoPagoModuleBridge : IPaymentMercadoPagoModuleInterface {
    override fun initModule() {
        MercadoPagoRepositoryData.initData()
    }

    override fun executePayment(context: Context,
                                orderId: String?,
                                sectionId: String?,
                                listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        // Runs initModule on every payment, not only at startup, so repository data is set up
        // again before each request.
        initModule()
        MercadoPagoAPIManager.payOrderMercadoPago(orderId,
                sectionId,
                ExecutePaymentListener(context, sectionId, listener))
    }

    /**
     * The getter reads the repository property on each access instead of caching it.
     */
    override val getLiveMercadoPagoResponse: LiveData<MercadoPagoPaymentResponse>
        get() = MercadoPagoRepositoryData.getLiveMercadoPagoResponse
}
