/*
 * Builds Commerce API payment URLs and starts the matching request on the shared thread pool. Each
 * public call returns at once, and the task it queues delivers the result through the given
 * listener or lambda. URLs join the non-secure base URL with an endpoint template that takes the
 * webzine id from Settings and the order id.
 */
package com.obvizo.v2.payment.stripe.core.data

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBStripePaymentIntent
import com.obvizo.v2.data.Settings
import org.json.JSONObject

object StripePaymentAPIManager {

    private val TAG: String = StripePaymentAPIManager::class.java.simpleName

    private val COMMERCE_API_PAYMENT_ENDPOINT = "/commerceapi/v1.4/front/payment/"
    /**
     * The templates take two values in this order: the webzine id, then the order id.
     */
    private val COMMERCE_PAY_CREDITCARD_ORDER =
        COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/cb/pay/"
    private val COMMERCE_GET_PAYMENT_STATUS =
        COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/cb/getPaymentStatus/"
    private val COMMERCE_PAY_CREDITCARD_ORDER_3D_SECURE =
        COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/sca/cb/pay/"
    private val COMMERCE_AUTOMATIC_PAYMENT_INTENT =
        "$COMMERCE_API_PAYMENT_ENDPOINT%s/order/%s/automatic/pay/"

    private fun getPaymentStatusURL(orderId: String?): String {
        // A null orderId is formatted as "null"; for example, webzine id w and order 42 give base
        // + "/commerceapi/v1.4/front/payment/w/order/42/cb/getPaymentStatus/".
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(
            COMMERCE_GET_PAYMENT_STATUS,
            Settings.getWebzineid(),
            orderId
        )
    }

    fun getPaymentStatus(
        orderId: String?,
        listener: CommerceAPIManagerListener<GBPaymentResponse>
    ) {
        val urlServices = getPaymentStatusURL(orderId)
        // The call returns before the request runs; the outcome reaches the listener only through
        // PaymentStatusTask.
        GBThreadPoolExecutor.instance()
            .execute(PaymentStatusTask(urlServices, listener))
    }

    private fun getAutomaticPaymentUrl(orderId: String?): String {
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(
            COMMERCE_AUTOMATIC_PAYMENT_INTENT,
            Settings.getWebzineid(),
            orderId
        )
    }

    fun getAutomaticPaymentIntent(
        orderId: String?,
        sectionId: String?,
        userId: String?,
        apiResponse: (CommerceAPIResponse<GBStripePaymentIntent>) -> Unit
    ) {
        val url = getAutomaticPaymentUrl(orderId)
        val requestBody: JSONObject = JSONObject().apply {
            // The order and section ids are appended as they are, and a null one appears as the
            // text "null".
            put(
                "return_url",
                CommerceAPIUtils.getPaymentReturnBaseUrl() + "?orderId=" + orderId + "&sectionId=" + sectionId
            )
            put("payment_label", "stripe_elements")
            // user_id is sent only when it holds text; null and empty are both left out of the
            // body.
            if (!userId.isNullOrEmpty()) {
                put("user_id", userId)
            }
        }

        // The JSON body is built on the caller's thread before the task is queued.
        GBThreadPoolExecutor.instance().execute(
            AutomaticPaymentIntentTask(url, requestBody, apiResponse)
        )
    }
}
