/*
 * Sends the two Mercado Pago calls of the commerce payment API: creating a payment for an order
 * and executing it afterwards. Each builds a URL from the webzine id and the order id, fills a
 * JSON body, and runs a task on the shared GBThreadPoolExecutor. Both methods return at once, and
 * results arrive only through the listener.
 */
package com.obvizo.v2.payment.mercadopago.core.data

import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.data.Settings
import org.json.JSONObject

object MercadoPagoAPIManager {

    private val TAG = MercadoPagoAPIManager::class.java.simpleName

    private const val COMMERCE_API_PAYMENT_ENDPOINT = "https://commerce-api.example/commerceapi/v1.4/front/payment/"

    /**
     * Both templates take the webzine id, then the order id. For example, "7" and "42" give the
     * endpoint followed by "7/order/42/mercado/createPayment/".
     */
    private const val COMMERCE_GET_MERCADOPAGO_CREATEPAYMENT = (COMMERCE_API_PAYMENT_ENDPOINT
            + "%s/order/%s/mercado/createPayment/")

    private const val COMMERCE_GET_MERCADOPAGO_EXECUTEPAYMENT = (COMMERCE_API_PAYMENT_ENDPOINT
            + "%s/order/%s/mercado/executePayment/")


    fun payOrderMercadoPago(orderId: String?, sectionId: String?,
                            listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val params = JSONObject()
        val url = getMercadoPagoCreatePaymentURL(orderId)
        try {
            // The return URL carries orderId and sectionId as query parameters, and the callback
            // activity requires sectionId. A null value is written as the text "null".
            params.put("return_url", CommerceAPIUtils.getPaymentReturnBaseUrl() + "?orderId="
                    + orderId + "&sectionId=" + sectionId)
        } catch (e: Exception) {
            // A failed put is only logged, and the task is still sent without return_url.
            GBLog.e(TAG, e.message, e)
        }
        GBThreadPoolExecutor.instance().execute(PayOrderMercadoPagoTask(url, params, listener))
    }

    /**
     * Get the URL to pay an order with the Mercado Pago processor
     */
    private fun getMercadoPagoCreatePaymentURL(orderId: String?): String {
        return String
                .format(COMMERCE_GET_MERCADOPAGO_CREATEPAYMENT, Settings.getWebzineid(), orderId)
    }

    /**
     * Post data to validate the MercadoPago payment.
     */
    fun postMercadoPagoExecutePayment(orderId: String, collectionId: String,
                                      collectionSatus: String, paymentType: String, preferenceId: String,
                                      listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        // orderId goes into the path and also into the body as external_reference.
        val url = getMercadoPagoExecutePaymentURL(orderId)
        val params = JSONObject()
        try {
            params.put("collection_id", collectionId)
            params.put("collection_status", collectionSatus)
            params.put("external_reference", orderId)
            params.put("payment_type", paymentType)
            params.put("preference_id", preferenceId)
        } catch (e: Exception) {
            GBLog.e(TAG, e.message, e)
        }

        GBThreadPoolExecutor.instance()
                .execute(PostMercadoPagoExecutePaymentTask(url, params, listener))
    }

    /**
     * Get the URL to validate the Mercado Pago transaction
     */
    private fun getMercadoPagoExecutePaymentURL(orderId: String?): String {
        // A null orderId becomes the text "null" in the path.
        return String.format(COMMERCE_GET_MERCADOPAGO_EXECUTEPAYMENT, Settings.getWebzineid(),
                             orderId)
    }
}
