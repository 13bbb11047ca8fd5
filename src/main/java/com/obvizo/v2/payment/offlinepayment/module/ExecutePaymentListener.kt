/*
 * Wraps the checkout's listener so that, whatever thread the offline payment request answers on,
 * the listener hears the response from the main looper's queue.
 */
package com.obvizo.v2.payment.offlinepayment.module

import android.os.Handler
import android.os.Looper
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse

/**
 * Hands the offline payment's answer to the checkout's listener, on the main thread.
 */
class ExecutePaymentListener(private val listener: CommerceAPIManagerListener<GBPaymentResponse>) :
    CommerceAPIManagerListener<GBPaymentResponse> {

    override fun onRequestResponse(response: CommerceAPIResponse<GBPaymentResponse>) {
        // The response is passed on unchanged; the new Handler only posts to the main looper.
        Handler(Looper.getMainLooper()).post { listener.onRequestResponse(response) }
    }
}
