/*
 * Requests a sandbox payment for an order. payOrderSandbox formats the path with the webzine id
 * and order id and appends it to CommerceAPIUrlHelper's base URL. It then hands
 * GBThreadPoolExecutor a PayOrderSandboxTask with an empty JSON body and the listener.
 */
package com.obvizo.v2.payment.sandbox.core.data

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.data.Settings
import org.json.JSONObject

object SandboxPaymentAPIManager {
    private val TAG = SandboxPaymentAPIManager::class.java.simpleName
    private const val COMMERCE_API_PAYMENT_ENDPOINT = "/commerceapi/v1.4/front/payment/"
    private val COMMERCE_PAY_SANDBOX_ORDER = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/sandbox/pay/"


    private fun getPaymentSandboxURL(orderId: String?): String {
        // For webzine 5 and order 7 the path ends "5/order/7/sandbox/pay/". A null order id is
        // formatted as "null".
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(COMMERCE_PAY_SANDBOX_ORDER,
                Settings.getWebzineid(),
                orderId)
    }

    fun payOrderSandbox(orderId: String?,
                        listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val body = JSONObject()
        val url: String = getPaymentSandboxURL(orderId)
        GBThreadPoolExecutor.instance().execute(PayOrderSandboxTask(url, body, listener))
    }
}
