/*
 * Drives the two PayPal calls for an order against the commerce API. payOrderPaypal sends a
 * return_url that carries the order and section ids to the transaction endpoint.
 * postPaypalExecutePayment sends the payer id to that endpoint with the token added to it. Both
 * build their URL from CommerceAPIUrlHelper's base plus a formatted path and hand a task to
 * GBThreadPoolExecutor. The token and payer id come from the caller.
 */
package com.obvizo.v2.payment.paypal.core.data

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.data.Settings
import org.json.JSONObject

object PaypalPaymentAPIManager {
    private val TAG = PaypalPaymentAPIManager::class.java.simpleName
    private const val COMMERCE_API_PAYMENT_ENDPOINT = "/commerceapi/v1.4/front/payment/"
    private val COMMERCE_GET_PAYPAL_CREATEPAYMENT = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/paypal/v2/transaction/"
    /**
     * Same path as the create endpoint, with the token appended as a third segment.
     */
    private val COMMERCE_GET_PAYPAL_EXECUTEPAYMENT = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/paypal/v2/transaction/%s/"

    private fun getPaypalCreatePaymentURL(orderId: String?): String {
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) +
                String.format(COMMERCE_GET_PAYPAL_CREATEPAYMENT, Settings.getWebzineid(), orderId)
    }

    fun payOrderPaypal(orderId: String?,
                       sectionId: String?,
                       listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val body = JSONObject()
        val url: String = getPaypalCreatePaymentURL(orderId)
        // If building the body fails, the error is only logged and the task still runs with a body
        // that has no return_url.
        try {
            // Ids are appended as given, and a null id becomes "null". For example, order 7 and
            // section 3 give "<base>?orderId=7&sectionId=3".
            body.put("return_url", CommerceAPIUtils.getPaymentReturnBaseUrl() + "?orderId=" + orderId + "&sectionId=" + sectionId)
        } catch (e: Exception) {
            GBLog.e(TAG, e.message, e)
        }
        GBThreadPoolExecutor.instance().execute(PayOrderPaypalTask(url, body, listener))
    }

    private fun getPaypalExecutePaymentURL(orderId: String?, token: String?): String {
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) +
                String.format(COMMERCE_GET_PAYPAL_EXECUTEPAYMENT, Settings.getWebzineid(), orderId, token)
    }

    fun postPaypalExecutePayment(orderId: String?,
                                 payerId: String?,
                                 token: String?,
                                 listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        // With webzine 5, order 7 and token T the path ends "5/order/7/paypal/v2/transaction/T/".
        val url = getPaypalExecutePaymentURL(orderId, token)
        val body = JSONObject()
        try {
            // org.json removes the key when the value is null, so a null payer id sends an empty
            // body.
            body.put("payer_id", payerId)
        } catch (e: Exception) {
            GBLog.e(TAG, e.message, e)
        }
        GBThreadPoolExecutor.instance().execute(PostPaypalExecutePaymentTask(url, body, listener))
    }
}
