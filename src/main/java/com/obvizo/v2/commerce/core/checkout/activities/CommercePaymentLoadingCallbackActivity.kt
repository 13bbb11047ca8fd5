/*
 * Handles a payment callback URL: it reads the section and order ids from the URL's query, shows a
 * loading dialog, and for a PayPal payment whose stored response is still PENDING asks the PayPal
 * module to execute it. A successful execution starts CommercePaymentSuccessActivity and finishes.
 * A failure posts an error banner to the checkout screen and finishes. Any other payment type, or
 * a missing or non-pending stored response, finishes at once with no message. onStart and onStop
 * keep the app-wide foreground counter and stats tracking in step with this screen.
 */
package com.obvizo.v2.commerce.core.checkout.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceCheckoutLoadingDialogFragment
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.module.payment.paypal.GBPaymentPaypalModuleManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.DesignSettings

/**
 * Handles a payment callback URL.
 * In this activity, we call the relative api to execute the payment and then we display
 * the success page [CommercePaymentSuccessActivity] or a banner error (in Commerce Checkout Screen)
 */
class CommercePaymentLoadingCallbackActivity : GBNavbarActivity() {

    private var getPaymentStatusAttempts = 0
    private val handler = Handler()

    /**
     * Set in onCreate from the EXTRA_PAYMENT_METHOD extra through getTypeByName; because it is
     * lateinit, reading it before onCreate throws.
     */
    lateinit var paymentMethod: GBPaymentServicesInfo.PaymentType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LayoutInflater.from(baseContext).inflate(R.layout.commerce_checkout_activity, mContent, true)
        mContent.setBackgroundColor(Color.TRANSPARENT)

        // The extras, the callback URL and its sectionId and orderId parameters are all required,
        // and the !! calls throw when any is absent. For example,
        // ...?sectionId=12&orderId=A7&PayerID=P&token=T yields sectionId "12" and orderId "A7".
        val extras = intent.extras!!
        val url = Uri.parse(extras.getString(EXTRA_CALLBACK_URL))

        val sectionId: String = url.getQueryParameter("sectionId")!!
        val orderUniqueId: String = url.getQueryParameter("orderId")!!

        // Handed to the loading fragment; postValue delivers true to observers on the main thread
        // later. Nothing in this activity sets it back to false.
        val isLoadingCallback = MutableLiveData<Boolean>()

        paymentMethod = GBPaymentServicesInfo.PaymentType.getTypeByName(intent.getStringExtra(EXTRA_PAYMENT_METHOD))

        isLoadingCallback.postValue(true)

        val fragment = CommerceCheckoutLoadingDialogFragment.newInstance(sectionId,
                Languages.getCommerceCheckoutPaymentLoading(),DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG).color, isLoadingCallback)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()

        // Only a stored response in PENDING status lets the payment run, so a callback that
        // arrives with no payment started, or after the status has moved on, just closes the
        // screen.
        val paymentResponse = CommerceRepository.getInstance().paymentResponse.value

        if( paymentResponse != null && paymentResponse.status == GBPaymentResponse.PaymentStatus.PENDING) {
            when (paymentMethod) {

                GBPaymentServicesInfo.PaymentType.PAYPAL -> {
                    // PayerID and token are optional query parameters and are passed on as null
                    // when absent.
                    executePaypalPayment(sectionId, orderUniqueId, url.getQueryParameter("PayerID"), url.getQueryParameter("token"))
                }
                else ->{
                    finish()
                }
            }
        }
        else{
            finish()
        }
    }

    /**
     * Executes the PayPal payment through the module bridge and routes the result asynchronously:
     * to the success screen, or to an error banner on the checkout screen. Every branch ends in
     * finish().
     */
    fun executePaypalPayment(sectionId: String, orderId: String, payerId: String?, token: String?){

        if (GBPaymentPaypalModuleManager.getInstance().isModuleActivated) {
            // The callback stores the API response in the repository before branching, so the
            // shared payment response is updated whether or not the payment succeeded.
            GBPaymentPaypalModuleManager.getInstance().bridgeImplementation.postExecutePayment(
                orderId,
                payerId,
                token
            ) { responseApi ->
                CommerceRepository.getInstance().setPaymentResponse(responseApi.dataResponse)

                // Both conditions are needed: a call that reports success but carries a status
                // other than SUCCESS takes the error branch.
                if (responseApi.isSuccess && responseApi.dataResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS) {
                    CommercePaymentSuccessActivity.startActivity(
                        this, sectionId,
                        responseApi.dataResponse!!,
                        GBPaymentServicesInfo.PaymentType.PAYPAL.serviceName
                    ) //success!!!
                    finish()
                } else {
                    // A non-empty errorLanguageVar from the server picks a localized message, with
                    // the generic payment-failed text as its fallback. Without error data, the
                    // generic text is used directly.
                    if (responseApi.hasErrorData() && Utils.isStringValid(responseApi.errorResponse.errorLanguageVar))
                        //we display message into CommerceCheckoutScreen
                        displayErrorMessage(
                            Languages.getLanguageString(
                                responseApi.errorResponse.errorLanguageVar,
                                Languages.getShopErrorPaymentFailed()
                            )
                        ) else
                        displayErrorMessage(Languages.getShopErrorPaymentFailed())
                    finish()
                }
            }
        } else {
            // When the PayPal module is not activated, no request is made and the generic failure
            // banner is shown.
            displayErrorMessage(Languages.getShopErrorPaymentFailed())
            finish()
        }
    }

    /**
     * Posts to the banner id of CommerceCheckoutActivity rather than to this screen, because this
     * activity finishes right after every call.
     */
    fun displayErrorMessage(message: String){
        BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.checkoutBannerId,
            BannerMessageManager.BannerMessageData(
                message,
                BannerMessageManager.InfoBannerType.ERROR
            )
        )
    }

    companion object{
        private val TAG = CommercePaymentLoadingCallbackActivity::class.java.simpleName

        val EXTRA_CALLBACK_URL: String = "EXTRA_CALLBACK_URL"
        val EXTRA_PAYMENT_METHOD: String = "EXTRA_PAYMENT_METHOD"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context, such
         * as an application context.
         */
        fun startActivity(context: Context, callbackUrl: String, paymentMethod: String){
            val intent = Intent(context, CommercePaymentLoadingCallbackActivity::class.java)
            intent.putExtra(EXTRA_CALLBACK_URL, callbackUrl)
            intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod)

            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }


    override fun onBackPressed() {
        //back navigation is disabled while the payment callback is being handled
    }

    override fun isNavbarCollapsed(): Boolean {
        return false
    }


    override fun onStart() {
        super.onStart()

        // Paired with decrementCounter in onStop. The shared counter tells the app how many of its
        // screens are started.
        GBApplication.incrementCounter()

        if(!StatsManager.getInstance().ifStatManagerIsTracking){ //if application reopening
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()

        // A count of zero after decrementing means no counted screen remains started, so global
        // tracking stops until a later onStart restarts it.
        if (GBApplication.getCounterStateForBackground() == 0){ //if application in background
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)

        super.onStop()
    }
}
