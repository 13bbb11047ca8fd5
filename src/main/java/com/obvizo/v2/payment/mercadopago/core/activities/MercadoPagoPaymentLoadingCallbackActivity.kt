/*
 * Handles the return from a Mercado Pago checkout. It reads the payment fields from the callback
 * URL's query string and shows a loading fragment. When the collection status is approved or
 * pending, it asks the commerce API to execute the payment. The outcome is wrapped in a
 * MercadoPagoPaymentResponse, posted to MercadoPagoRepositoryData, and the activity finishes; with
 * any other status it finishes at once and posts nothing.
 */
package com.obvizo.v2.payment.mercadopago.core.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceCheckoutLoadingDialogFragment
import com.obvizo.v2.commerce.module.payment.mercadopago.data.MercadoPagoPaymentResponse
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.payment.mercadopago.R
import com.obvizo.v2.payment.mercadopago.core.data.MercadoPagoAPIManager
import com.obvizo.v2.payment.mercadopago.core.data.MercadoPagoRepositoryData

class MercadoPagoPaymentLoadingCallbackActivity : GBNavbarActivity() {

    companion object {

        private const val TAG = "MercadoPagoPaymentLoadingCallbackActivity"

        val EXTRA_CALLBACK_URL = "EXTRA_CALLBACK_URL"

        private const val COLLECTION_STATUS_APPROVED = "approved"

        private const val COLLECTION_STATUS_PENDING = "pending"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context.
         */
        fun startActivity(context: Context, callbackUrl: String) {
            val intent = Intent(context, MercadoPagoPaymentLoadingCallbackActivity::class.java).apply {
                putExtra(EXTRA_CALLBACK_URL, callbackUrl)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = LayoutInflater.from(baseContext)
        // The layout is attached to mContent, inherited from GBNavbarActivity, and its background
        // is made transparent.
        inflater.inflate(R.layout.mercadopago_payment_loading_callback_activity, mContent, true)
        mContent.setBackgroundColor(Color.TRANSPARENT)

        // The extras and each of the six query parameters are forced with !!, so a missing extra
        // or key throws before anything is shown.
        val callbackUrl = Uri.parse(intent.extras!!.getString(EXTRA_CALLBACK_URL))

        val sectionId: String = callbackUrl.getQueryParameter("sectionId")!!

        val externalReference = callbackUrl.getQueryParameter("external_reference")!!

        val collectionId = callbackUrl.getQueryParameter("collection_id")!!

        val collectionStatus = callbackUrl.getQueryParameter("collection_status")!!

        val paymentType = callbackUrl.getQueryParameter("payment_type")!!

        val preferenceId = callbackUrl.getQueryParameter("preference_id")!!


        /**
         *
         * If collection status is different than approved or pending abort the exchange
         *
         */
        val showProgressBarLiveData = MutableLiveData<Boolean>()
        // postValue delivers true asynchronously to the fragment, which gets this LiveData as its
        // progress-bar switch.
        showProgressBarLiveData.postValue(true)
        // The fragment is committed before the status check, so it is also shown on the path that
        // finishes immediately.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, CommerceCheckoutLoadingDialogFragment.newInstance(
                sectionId,
                Languages.getCommerceCheckoutPaymentLoading(),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG).color,
                showProgressBarLiveData
            ))
            .commit()

        // For example, a status of "rejected" finishes without calling the API or posting a
        // result, so observers of MercadoPagoRepositoryData receive nothing from this run.
        if (!(collectionStatus == COLLECTION_STATUS_APPROVED || collectionStatus == COLLECTION_STATUS_PENDING)) {
            finish()
            return
        }


        // external_reference from the callback is passed on as the order id.
        executeMercadoPagoPayment(externalReference, collectionId, collectionStatus, paymentType, preferenceId)
    }

    fun executeMercadoPagoPayment(
        orderId: String,
        collectionId: String,
        collectionSatus: String,
        paymentType: String,
        preferenceId: String
    ) {
        MercadoPagoAPIManager.postMercadoPagoExecutePayment(orderId, collectionId, collectionSatus,
                                                            paymentType, preferenceId) { payment ->

            // Payment
            val mercadoPagoPaymentResponse = MercadoPagoPaymentResponse()

            // The payment counts as done only if the request succeeded and the status is SUCCESS
            // or OFFLINEPAYMENT; any other status is treated as a failure.
            if (!payment.isSuccess || !(payment.dataResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS
                            || payment.dataResponse.status == GBPaymentResponse.PaymentStatus.OFFLINEPAYMENT)) {
                // Data response has error
                if (payment.hasErrorData() && Utils.isStringValid(payment.errorResponse
                                .errorLanguageVar)) {
                    // The server's language key is looked up, with the generic payment-failed text
                    // as fallback.
                    mercadoPagoPaymentResponse.setErrorMessage(Languages.getLanguageString(
                        payment.errorResponse.errorLanguageVar, Languages.getShopErrorPaymentFailed()))
                } else {
                    // Default error message when the payment failed
                    mercadoPagoPaymentResponse.setErrorMessage(Languages.getShopErrorPaymentFailed())
                }
            } else {
                // Payment has been done
                mercadoPagoPaymentResponse.setPaymentResponse(payment)
            }
            // Both success and error are posted before finish(), so the screen closes in either
            // case.
            MercadoPagoRepositoryData.setLiveMercadoPagoResponse(mercadoPagoPaymentResponse)
            finish()
        }
    }

    /**
     * Each started activity increments the app-wide counter, and tracking restarts here if it was
     * stopped in the background.
     */
    override fun onStart() {
        super.onStart()

        // STATS :  increment the counter to keep track of the background state of the app
        GBApplication.incrementCounter()
        // STATS : Restart the tracking if the app was put in background by the user.
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }
        // STATS : LaunchesTracking auto
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        // STATS
        GBApplication.decrementCounter()
        // A zero count means every onStart increment has been matched, which stops tracking.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        // STATS : LaunchesTracking auto
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    /**
     * Back presses are ignored, so only the two finish() calls close the screen.
     */
    override fun onBackPressed() {
        //Remove default Back Pressed action, we do not want the user to quit this activity
    }

    override fun isNavbarCollapsed(): Boolean {
        return false
    }
}
