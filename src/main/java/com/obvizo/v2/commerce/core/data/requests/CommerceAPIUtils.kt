package com.obvizo.v2.commerce.core.data.requests

import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.common.banner_message.ErrorAPIResponse
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Helpers shared by the commerce API requests.
 */
object CommerceAPIUtils {

    private val TAG = CommerceAPIUtils::class.java.simpleName

    /**
     * Where the payment providers send the customer back once a payment is approved; the app
     * catches this address (see isRedirectionUrlCallback) instead of loading it.
     */
    private const val PAYMENT_RETURN_BASE_URL = "https://payment-return.example/commerce/callback"

    @JvmStatic
    fun getPaymentReturnBaseUrl(): String = PAYMENT_RETURN_BASE_URL

    @JvmStatic
    fun isRedirectionUrlCallback(url: String): Boolean = url.startsWith(PAYMENT_RETURN_BASE_URL)

    /**
     * Sends one request of the commerce API (JSON body, or none) and reads its answer: an object is
     * given to parser for dataResponse, an array gives listDataResponse; an answer of 400 or more
     * gives the server's error ({"error_code", "error_language_var", "error_ids"}). HttpURLConnection
     * has no PATCH: a PATCH goes as a POST that names it in X-HTTP-Method-Override.
     */
    @JvmStatic
    fun <T> request(method: String, url: String, body: JSONObject?, parser: (JSONObject) -> T): CommerceAPIResponse<T> {
        val response = CommerceAPIResponse<T>()
        val isPatch = method == "PATCH"
        val result = GBNetworkManager.instance().doRequest(
            if (isPatch) "POST" else method, url, if (isPatch) mapOf("X-HTTP-Method-Override" to method) else null,
            0, "application/json", body?.toString()?.toByteArray(Charsets.UTF_8)
        )
        val text = result.downloadStream?.bufferedReader()?.readText().orEmpty()
        response.jsonResponse = text
        try {
            val json = if (text.isBlank()) null else JSONTokener(text).nextValue()
            if (result.getHTTPCode() in 200..299) {
                response.isSuccess = true
                when (json) {
                    is JSONObject -> response.dataResponse = parser(json)
                    is JSONArray -> response.listDataResponse =
                        (0 until json.length()).map { parser(json.getJSONObject(it)) }
                }
            } else if (json is JSONObject) {
                response.errorResponse = ErrorAPIResponse(json)
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Unreadable answer of $method $url: ${e.message}")
            response.isSuccess = false
        }
        return response
    }
}
