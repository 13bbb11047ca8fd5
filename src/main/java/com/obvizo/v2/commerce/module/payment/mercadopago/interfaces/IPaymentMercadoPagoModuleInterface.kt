package com.obvizo.v2.commerce.module.payment.mercadopago.interfaces

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.commerce.module.payment.mercadopago.data.MercadoPagoPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse

/**
 * Interface defining methods that have to be implemented in the actual commerce module of Mercado Pago implementation
 */
interface IPaymentMercadoPagoModuleInterface {

    /**
     * Performs the standard initialization
     */
    fun initModule()

    /**
     * Executes the payment flow for Mercado Pago payment
     *
     * @param context Context
     * @param orderId Order id
     * @param sectionId Section id
     * @param listener Listener that triggers the response
     */
    fun executePayment(context: Context, orderId: String?, sectionId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>)

    /**
     * Getter that returns the live data for mercado pago payment response
     *
     * @return [LiveData]<[MercadoPagoPaymentResponse]>
     */
    val getLiveMercadoPagoResponse: LiveData<MercadoPagoPaymentResponse>
}
