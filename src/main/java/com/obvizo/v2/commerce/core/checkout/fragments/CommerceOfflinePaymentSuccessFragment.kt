/*
 * A payment-success screen that reuses the parent fragment's layout, styling, alignment and
 * home-button behaviour. After the parent has finished its setup, it only replaces the body text
 * with the offline-payment confirmation message, with the buyer's email inserted.
 */
package com.obvizo.v2.commerce.core.checkout.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.languages.Languages

class CommerceOfflinePaymentSuccessFragment : CommercePaymentSuccessFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run after super.onViewCreated, which binds textTextView and fills it with the
        // standard text. The assignment here overwrites that text.
        textTextView.text = Languages.getCommerceCheckoutOfllinePaymentConfirmText().replace("[EMAIL]", paymentResponse.email)
    }

    companion object {

        /**
         * These hold the same string values as the parent's private keys. That match is what lets
         * the parent's onCreate read the arguments built by this newInstance.
         */
        private val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        private val EXTRA_PAYMENTRESPONSE = "EXTRA_PAYMENTRESPONSE"

        fun newInstance(sectionId: String, paymentResponse: GBPaymentResponse): CommerceOfflinePaymentSuccessFragment {
            val args = Bundle()
            val f = CommerceOfflinePaymentSuccessFragment()
            args.putString(EXTRA_SECTIONID, sectionId)
            args.putSerializable(EXTRA_PAYMENTRESPONSE, paymentResponse)
            f.arguments = args
            return f
        }
    }
}
