/*
 * Fetches the app user's saved payment cards from the commerce API and stores them on the
 * customer's Stripe data. The request runs on the shared thread pool. Its result is handled on the
 * main looper, where the customer object is written and the listener is called, so a listener may
 * touch views. A single instance is reachable through instance().
 */
package com.obvizo.v2.commerce.core.users.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.obvizo.v2.data.Settings

/**
 * The logged-in customer's data on the commerce API.
 */
class GBApiCommerceUserManager private constructor() {

    /**
     * Reads the customer's saved cards into their Stripe data; the listener is told on the main
     * thread. With refresh false, cards already read are kept.
     */
    fun getCardsList(context: Context, listener: GBApiUserManager.GBApiUserListener, refresh: Boolean) {
        val customer = GBAppUser.instance().customer
        // No customer counts as success with nothing fetched. With refresh false, any card already
        // stored skips the request.
        if (customer == null || (!refresh && customer.stripeData.sources.isNotEmpty())) {
            listener.onRequestSuccess()
            return
        }
        val url = CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + "/commerceapi/v1.4/front/payment/" +
                Settings.getWebzineid() + "/customer/" + customer.id + "/cards/"
        GBThreadPoolExecutor.instance().execute {
            val response = CommerceAPIUtils.request("GET", url, null) { it }
            Handler(Looper.getMainLooper()).post {
                val cards = response.dataResponse
                if (response.isSuccess && cards != null) {
                    val sources = cards.optJSONArray("sources")
                    // A missing sources array gives length 0 and so an empty list, which still
                    // replaces any cards stored before.
                    customer.stripeData.sources = (0 until (sources?.length() ?: 0)).map { GBCustomerSource(sources!!.getJSONObject(it)) }
                    customer.stripeData.defaultSource = cards.optString("default_source")
                    listener.onRequestSuccess()
                } else {
                    // An error without a language key, or no error object at all, is reported as
                    // an empty string.
                    listener.onRequestFailed(response.errorResponse?.errorLanguageVar ?: "")
                }
            }
        }
    }

    companion object {
        private val sInstance = GBApiCommerceUserManager()

        @JvmStatic
        fun instance(): GBApiCommerceUserManager = sInstance
    }
}
