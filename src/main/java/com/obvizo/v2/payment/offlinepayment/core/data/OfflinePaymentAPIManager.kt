/*
 * Sends an offline payment for an order. payOrderOfflinePayment builds the endpoint from the
 * webzine id and order id, then hands GBThreadPoolExecutor a PayOrderOfflinePaymentTask that
 * carries an empty JSON body and the listener.
 */
package com.obvizo.v2.payment.offlinepayment.core.data

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.data.Settings
import org.json.JSONObject

object OfflinePaymentAPIManager {
    private val TAG = OfflinePaymentAPIManager::class.java.simpleName
    private const val COMMERCE_API_PAYMENT_ENDPOINT = "https://commerce.api.example/commerceapi/v1.4/front/payment/"
    /**
     * Holds the full address, so no base URL helper is used. The first %s is the webzine id and
     * the second is the order id.
     */
    private val COMMERCE_GET_OFFLINEPAYMENT_EXECUTEPAYMENT = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/offline/pay/"

    fun payOrderOfflinePayment(orderId: String?,
                               listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val url: String = getOfflinePaymentURL(orderId)
        val body = JSONObject()
        GBThreadPoolExecutor.instance().execute(PayOrderOfflinePaymentTask(url, body, listener))
    }

    private fun getOfflinePaymentURL(orderId: String?): String {
        // With webzine id 5 and order 7 the path ends "5/order/7/offline/pay/". A null order id is
        // formatted as "null".
        return String.format(COMMERCE_GET_OFFLINEPAYMENT_EXECUTEPAYMENT, Settings.getWebzineid(), orderId)
    }
}
