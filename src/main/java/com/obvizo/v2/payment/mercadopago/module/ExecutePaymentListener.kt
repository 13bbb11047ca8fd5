package com.obvizo.v2.payment.mercadopago.module

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.payment.mercadopago.core.activities.MercadoPagoPaymentExternalAuthorizationActivity

/**
 * Takes the created Mercado Pago payment: opens its checkout page, where the customer pays, then
 * hands the answer to the checkout's listener, on the main thread.
 */
class ExecutePaymentListener(
    private val context: Context,
    private val sectionId: String?,
    private val listener: CommerceAPIManagerListener<GBPaymentResponse>
) : CommerceAPIManagerListener<GBPaymentResponse> {

    override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>) {
        Handler(Looper.getMainLooper()).post {
            val checkoutUrl = response.dataResponse?.redirectUrl
            if (response.isSuccess && checkoutUrl != null) {
                MercadoPagoPaymentExternalAuthorizationActivity.startActivity(context, checkoutUrl, sectionId)
            }
            listener.onRequestResponse(response)
        }
    }
}
