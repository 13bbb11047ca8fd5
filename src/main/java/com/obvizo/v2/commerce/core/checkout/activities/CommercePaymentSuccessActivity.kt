/*
 * Shows the confirmation page after a payment. On creation it reports a purchase event for the
 * pending order, if there is one, reloads the bag, and chooses a success fragment from the payment
 * method and status carried in the intent. startActivity marks the payment as finished in the bag
 * repository before launching, and onDestroy clears that mark only when the activity is really
 * finishing. Back navigation returns to the app's root, and onStart and onStop share the
 * foreground-counter and stats logic used by the callback screen.
 */
package com.obvizo.v2.commerce.core.checkout.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceMercadoPagoOfflinePaymentSuccessFragment
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceOfflinePaymentSuccessFragment
import com.obvizo.v2.commerce.core.checkout.fragments.CommercePaymentSuccessFragment
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.stats.StatsManager

class CommercePaymentSuccessActivity : GBNavbarActivity() {

    private val TAG = CommercePaymentSuccessActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LayoutInflater.from(baseContext).inflate(R.layout.commerce_checkout_activity, mContent, true)

        // The purchase event is sent only when both a pending order and a commerce stats manager
        // exist. It reads listBagItems before loadCommerceBag is called below.
        val order = CommerceRepository.getInstance().bagRepository?.pendingOrder?.value
        if (order != null && StatsManager.getInstance().commerceStatsManager != null) {
            StatsManager.getInstance().commerceStatsManager!!.trackEcommercePurchaseEvent(
                CommerceRepository.getInstance().commerceInfos.value,
                order.statsOrder,
                order.statsCheckoutPath,
                order.statsPaymentMethod,
                CommerceRepository.getInstance().bagRepository.listBagItems
            )
        }

        CommerceRepository.getInstance().loadCommerceBag()

        displayPaymentSuccessFragment()
    }

    val navbar: CommonNavbar
        get() = mNavBar

    /**
     * Chooses the fragment from the method and status. MERCADOPAGO with SUCCESS shows the standard
     * success page, and with OFFLINEPAYMENT the MercadoPago offline page. OFFLINE with SUCCESS
     * shows the offline page. Any other method with SUCCESS shows the standard page. Every other
     * combination adds no fragment; for example, OFFLINE with PENDING leaves the container empty.
     */
    fun displayPaymentSuccessFragment(){
        // Both extras are required: the !! throws without extras, and the cast throws if the
        // response extra is missing or is not a GBPaymentResponse.
        val paymentResponse = intent.extras!!.getSerializable(PAYMENT_RESPONSE_EXTRA) as GBPaymentResponse
        val paymentMethod = intent.extras!!.getString(PAYMENT_METHOD_EXTRA)
        if (paymentMethod == GBPaymentServicesInfo.PaymentType.MERCADOPAGO.serviceName) {
            if (paymentResponse.status === GBPaymentResponse.PaymentStatus.SUCCESS) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        CommercePaymentSuccessFragment.newInstance(
                            mSectionId,
                            paymentResponse
                        )
                    ).commit()
            } else if (paymentResponse.status === GBPaymentResponse.PaymentStatus.OFFLINEPAYMENT) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        CommerceMercadoPagoOfflinePaymentSuccessFragment.newInstance(
                            mSectionId,
                            paymentResponse
                        )
                    ).commit()
            }
        } else if (paymentMethod == GBPaymentServicesInfo.PaymentType.OFFLINE.serviceName) {
            if (paymentResponse.status === GBPaymentResponse.PaymentStatus.SUCCESS) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        CommerceOfflinePaymentSuccessFragment.newInstance(
                            mSectionId,
                            paymentResponse
                        )
                    ).commit()
            }
        } else if (paymentResponse.status === GBPaymentResponse.PaymentStatus.SUCCESS) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    CommercePaymentSuccessFragment.newInstance(mSectionId, paymentResponse)
                ).commit()
        }
    }

    /**
     * super.onBackPressed finishes this screen, and the app then navigates to its root rather than
     * back into the checkout flow.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        GBLinksManager.instance().navigateToRoot(this) //back navigation to the root
    }

    companion object{
        val PAYMENT_RESPONSE_EXTRA: String = "PAYMENT_RESPONSE_EXTRA"
        val PAYMENT_METHOD_EXTRA: String = "PAYMENT_METHOD_EXTRA"

        /**
         * Marks the payment finished in the bag repository before the intent is built, so the flag
         * is already set when this activity is created. The section id travels under the literal
         * key "sectionId", and the response is passed as a Serializable that
         * displayPaymentSuccessFragment reads back with getSerializable.
         */
        fun startActivity(context: Context, sectionId: String, paymentResponse: GBPaymentResponse, paymentMethod: String){

            CommerceRepository.getInstance().bagRepository.setPaymentFinish(true) //mark the payment as finished

            val intent = Intent(context, CommercePaymentSuccessActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra(PAYMENT_RESPONSE_EXTRA, paymentResponse)
            intent.putExtra(PAYMENT_METHOD_EXTRA, paymentMethod)

            context.startActivity(intent)
        }
    }

    override fun onStart() {
        super.onStart()

        GBApplication.incrementCounter()

        if(!StatsManager.getInstance().ifStatManagerIsTracking){ //if application reopening
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()

        if (GBApplication.getCounterStateForBackground() == 0){ //if application in background
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)

        super.onStop()
    }

    /**
     * Unlike the callback screen, this one shows its navbar collapsed.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a real finish clears the payment-finished flag; a destroy for a configuration
        // change leaves it set for the recreated activity.
        if (isFinishing) {
            CommerceRepository.getInstance().bagRepository.setPaymentFinish(false)
        }
    }
}
