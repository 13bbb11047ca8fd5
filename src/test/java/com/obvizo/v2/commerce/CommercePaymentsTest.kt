/*
 * Drives the checkout of shop app 43 end to end under Robolectric, against a server that
 * ShopCheckout starts before each test and stops after it. Each payment test fills a bag with
 * bagWithOne, opens CommerceCheckoutActivity on it, and fills the guest's forms through the view
 * model. It then clicks the proceed button and follows each activity the app starts, building it
 * with Robolectric in turn until the success screen, and reads the order's final state back from
 * CommercePaymentRoutes. Provider pages are fetched with GBNetworkManager, and their first link
 * serves as the return address handed back to the app. The last test sets a customer on GBAppUser
 * and checks only the card choice.
 */
package com.obvizo.v2.commerce

import android.content.Intent
import android.net.Uri
import android.view.View
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.checkout.activities.CommercePaymentLoadingCallbackActivity
import com.obvizo.v2.commerce.core.checkout.activities.CommercePaymentSuccessActivity
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutSignupData
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceCheckoutFragment
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomer
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.core.users.data.GBCustomerSource
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import org.json.JSONObject
import com.obvizo.v2.payment.mercadopago.core.activities.MercadoPagoPaymentExternalAuthorizationActivity
import com.obvizo.v2.payment.mercadopago.core.activities.MercadoPagoPaymentLoadingCallbackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.CommercePaymentRoutes
import com.obvizo.v2.commerce.ShopCheckout.bagWithOne
import com.obvizo.v2.quiet
import com.obvizo.v2.texts
import com.obvizo.v2.settle

/**
 * The checkout of the sample shop app 43 against the replacement server: from a bag to the
 * success screen for each payment way that can complete here, a refused payment.
 */
@RunWith(RobolectricTestRunner::class)
class CommercePaymentsTest {

    /**
     * Each test starts with a server started here and stopped again by stopServer once the test
     * ends.
     */
    @Before
    fun startServer() = ShopCheckout.startServer()

    @After
    fun stopServer() = ShopCheckout.stopServer()

    /** A bag holding the variant, then the checkout opened on it: its order comes from the server. */
    private fun checkoutOfABag(variantId: String = "v1"): ActivityController<CommerceCheckoutActivity> {
        // The bag must hold the variant before the activity is built, because the checkout opened
        // with sectionId "bag" gets its order from that bag.
        bagWithOne(variantId)
        // setup() takes the activity through create, start and resume, so the checkout begins its
        // own order requests at once.
        val checkout = Robolectric.buildActivity(CommerceCheckoutActivity::class.java,
            Intent().putExtra("sectionId", "bag")).setup()
        // the checkout's own first changes of the order (terms, shipping method) answered
        settle { checkout.get().mViewModel.mOrderLiveData.value != null && checkout.get().mViewModel.mIsLoading.value == false && quiet() }
        return checkout
    }

    /**
     * Billing address sent by fillGuestCheckout; after it is sent, the checkout waits only for the
     * order's shipping street to be non-null.
     */
    private fun address() = GBCustomerAddress().apply {
        firstName = "Ana"; lastName = "Lima"; street = "4 rue Neuve"; zipcode = "69001"; city = "Lyon"; country = "FR"
    }

    /** The guest's e-mail, address, shipping method and payment method, as the checkout's forms give them. */
    private fun fillGuestCheckout(checkout: ActivityController<CommerceCheckoutActivity>, payment: String) {
        // Every change below waits until the order shows it with loading off before the next
        // change is made, so the changes reach the order one at a time rather than overlapping.
        val vm = checkout.get().mViewModel
        // The e-mail reaches the view model by setting the signup live data's value directly, in
        // the same way the form's input would.
        vm.getSignupLiveData().value = CommerceCheckoutSignupData().apply { email = "ana@second-app.example" }
        vm.updateBillingAddress(address())
        settle { vm.mOrderLiveData.value?.shippingAddress?.street != null && vm.mIsLoading.value == false && quiet() }
        vm.changeShippingMethodSelection("standard")
        settle { vm.mOrderLiveData.value?.shippingMethodId == "standard" && vm.mIsLoading.value == false && quiet() }
        vm.updateTermsOfService(true)
        settle { vm.mOrderLiveData.value?.acceptTerms == true && vm.mIsLoading.value == false && quiet() }
        vm.changePaymentMethodSelection(payment)
        // The payment choice is checked on the payment method data rather than on the order, and
        // without the loading flag or quiet().
        settle { vm.mPaymentMethodLiveData.value?.selectedPaymentMethod?.serviceName == payment }
    }

    /**
     * The cast fails if getCheckoutFragment returns any fragment other than
     * CommerceCheckoutFragment.
     */
    private fun proceedButton(checkout: ActivityController<CommerceCheckoutActivity>): View =
        (checkout.get().getCheckoutFragment() as CommerceCheckoutFragment).totalsView.proceedButton

    /** The success screen that the app opened, started, and the order on the server. */
    private fun successScreen(from: android.app.Activity, orderId: String): CommercePaymentSuccessActivity {
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns from the queue, so every intent that
        // appears is kept in next. The condition holds only once that intent targets the success
        // screen; an intent for another activity is used up and the wait goes on.
        settle { shadowOf(from).nextStartedActivity?.also { next = it }?.component?.className == CommercePaymentSuccessActivity::class.java.name }
        // The success activity is built from the intent the app started, so it sees whatever
        // extras the app put there.
        return Robolectric.buildActivity(CommercePaymentSuccessActivity::class.java, next).setup().get()
    }


    @Test
    fun anOfflinePaymentEndsOnItsConfirmationWithTheOrderConfirmedOnTheServer() {
        val checkout = checkoutOfABag()
        fillGuestCheckout(checkout, "offline")
        // The order id is read before paying, so it can be matched on the success screen and on
        // the server afterwards.
        val orderId = checkout.get().mViewModel.mOrderLiveData.value!!.id
        settle { checkout.get().mViewModel.isReadyToPay() }
        // Once isReadyToPay holds, the proceed button must be fully opaque (alpha 1).
        assertEquals(1f, proceedButton(checkout).alpha)
        // the form shows the order's line, after its blocks
        val list = checkout.get().mViewModel.viewListContainer!!
        // The list has nine rows. Position 8, the last one, is scrolled in so that its view gets
        // bound before the text is searched.
        assertEquals(9, list.adapter!!.itemCount)
        list.scrollToPosition(8)
        settle { texts(checkout.get().window.decorView).contains("Canvas tote") }
        assertTrue(texts(checkout.get().window.decorView).contains("Canvas tote"))
        proceedButton(checkout).performClick()
        val success = successScreen(checkout.get(), orderId)
        settle { success.supportFragmentManager.fragments.isNotEmpty() }
        val shown = texts(success.window.decorView)
        // The success screen must show the order id after a '#'. If it does not, the failure
        // message lists every text that was found.
        assertTrue(shown.toString(), shown.any { it.contains("#$orderId") })
        // An offline payment leaves the order awaiting offline payment rather than paid. Its total
        // is compared with 22.9 within 0.001.
        assertEquals("awaiting_offline_payment", CommercePaymentRoutes.order(orderId).path("status").asText())
        assertEquals(22.9, CommercePaymentRoutes.order(orderId).path("total").asDouble(), 0.001)
    }

    @Test
    fun aSandboxPaymentPaysTheOrderAndEmptiesItsBag() {
        val checkout = checkoutOfABag()
        fillGuestCheckout(checkout, "sandbox")
        val orderId = checkout.get().mViewModel.mOrderLiveData.value!!.id
        proceedButton(checkout).performClick()
        val success = successScreen(checkout.get(), orderId)
        settle { success.supportFragmentManager.fragments.isNotEmpty() }
        // The success screen must show the e-mail that fillGuestCheckout entered.
        assertTrue(texts(success.window.decorView).any { it.contains("ana@second-app.example") })
        assertEquals("paid", CommercePaymentRoutes.order(orderId).path("status").asText())
        // the success screen reloads the bag, which the placed order emptied: no article, no count on the bag's tab
        val bag = CommerceRepository.getInstance().bagRepository
        settle { bag.gbBagLive.value?.nbArticles == 0 && quiet() }
        assertTrue(bag.listBagItems.isEmpty())
        // The count held by the commerce module's bag bridge must also drop to zero, not only the
        // repository's list.
        assertEquals(0, GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule.nbBagArticles)
    }

    @Test
    fun aMercadoPagoPaymentComesBackFromItsPageAndPaysTheOrder() {
        val checkout = checkoutOfABag()
        fillGuestCheckout(checkout, "mercadopago")
        val orderId = checkout.get().mViewModel.mOrderLiveData.value!!.id
        proceedButton(checkout).performClick()
        // the provider's checkout page opens in the app's web view
        var page: Intent? = null
        // Here the started intent is taken from the application's shadow, not the activity's, and
        // it must target MercadoPagoPaymentExternalAuthorizationActivity.
        settle { shadowOf(checkout.get().application).nextStartedActivity?.also { page = it } != null }
        assertEquals(MercadoPagoPaymentExternalAuthorizationActivity::class.java.name, page!!.component!!.className)
        val authorization = Robolectric.buildActivity(MercadoPagoPaymentExternalAuthorizationActivity::class.java, page).setup().get()
        // the customer pays there; the page sends them back to the app's return address
        val html = GBNetworkManager.instance().doRequest("GET", page!!.getStringExtra(MercadoPagoPaymentExternalAuthorizationActivity.EXTRA_URL), null, 0, null, null).body
        val back = Regex("href=\"([^\"]+)\"").find(html)!!.groupValues[1].replace("&amp;", "&")
        val webView = authorization.findViewById<android.webkit.WebView>(com.obvizo.v2.payment.mercadopago.R.id.view_payment_webview)
        // The return address is handed to the web view's client as a main-frame GET with a
        // gesture, and the authorization activity must then start its callback activity.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, webRequest(back))
        var callback: Intent? = null
        settle { shadowOf(authorization).nextStartedActivity?.also { callback = it } != null }
        assertEquals(MercadoPagoPaymentLoadingCallbackActivity::class.java.name, callback!!.component!!.className)
        // Building the callback activity is all this test does with it. successScreen then looks
        // for the success screen among the activities the checkout started.
        Robolectric.buildActivity(MercadoPagoPaymentLoadingCallbackActivity::class.java, callback).setup()
        val success = successScreen(checkout.get(), orderId)
        settle { success.supportFragmentManager.fragments.isNotEmpty() }
        assertEquals("paid", CommercePaymentRoutes.order(orderId).path("status").asText())
    }

    @Test
    fun aPaypalPaymentApprovedOnItsPageIsExecutedOnReturn() {
        val checkout = checkoutOfABag()
        fillGuestCheckout(checkout, "paypal")
        val orderId = checkout.get().mViewModel.mOrderLiveData.value!!.id
        proceedButton(checkout).performClick()
        // paypalReturn and returnToApp take the return address from the provider page and give it
        // back to the checkout.
        val back = paypalReturn(checkout)
        val loading = returnToApp(checkout, back)
        // Here the success screen is started from the loading activity, not from the checkout.
        val success = successScreen(loading, orderId)
        settle { success.supportFragmentManager.fragments.isNotEmpty() }
        assertEquals("paid", CommercePaymentRoutes.order(orderId).path("status").asText())
    }

    @Test
    fun aRefusedPaymentShowsItsErrorAndLeavesTheOrderUnpaid() {
        val checkout = checkoutOfABag()
        fillGuestCheckout(checkout, "paypal")
        val orderId = checkout.get().mViewModel.mOrderLiveData.value!!.id
        proceedButton(checkout).performClick()
        // Only the token in the return address is replaced, with one the page never gave; the rest
        // of the address stays as returned.
        val back = paypalReturn(checkout).replace(Regex("token=[^&]+"), "token=EC-FORGED")
        val loading = returnToApp(checkout, back)
        // The loading activity must finish without starting any other screen, and the checkout
        // banner must receive a message.
        settle { loading.isFinishing }
        settle { BannerMessageManager.getInstance().getMessageLiveData(CommerceCheckoutActivity.checkoutBannerId).value != null }
        // The server keeps the order pending.
        assertEquals("pending", CommercePaymentRoutes.order(orderId).path("status").asText())
        assertNull(shadowOf(loading).nextStartedActivity)
        val banner = texts(checkout.get().window.decorView)
        // The checkout window must show the exact message that BannerMessageManager holds for the
        // checkout banner.
        assertTrue(banner.toString(), banner.contains(BannerMessageManager.getInstance()
            .getMessageLiveData(CommerceCheckoutActivity.checkoutBannerId).value!!.message))
    }

    @Test
    fun changingTheSavedCardWhileTheCardPaymentIsChosenPaysWithTheNewCard() {
        // A customer with two saved cards, card_1 as default, is set before the checkout opens.
        val customer = GBCustomer(JSONObject("""{"id":"c7","email":"ana@second-app.example"}"""))
        customer.stripeData.sources = listOf(GBCustomerSource(JSONObject("""{"id":"card_1"}""")), GBCustomerSource(JSONObject("""{"id":"card_2"}""")))
        customer.stripeData.defaultSource = "card_1"
        GBAppUser.instance().customer = customer
        try {
            val vm = checkoutOfABag().get().mViewModel
            vm.changePaymentCard("card_1")
            settle { vm.mPaymentMethodLiveData.value?.sourceId == "card_1" }
            // Switching to the second card while the card payment is chosen must keep stripe as
            // the service and move sourceId to card_2.
            vm.changePaymentCard("card_2")
            settle { vm.mPaymentMethodLiveData.value?.sourceId == "card_2" }
            assertEquals("stripe", vm.mPaymentMethodLiveData.value?.selectedPaymentMethod?.serviceName)
            assertEquals("card_2", vm.mPaymentMethodLiveData.value?.sourceId)
        } finally {
            // The customer is cleared even if an assertion fails, so later tests do not start with
            // one set.
            GBAppUser.instance().customer = null
        }
    }

    /** PayPal's page opened by the checkout, and the return address it sends the customer back to. */
    private fun paypalReturn(checkout: ActivityController<CommerceCheckoutActivity>): String {
        var page: Intent? = null
        // The checkout starts a view intent whose data is the provider page. That page is fetched
        // and its first link is returned, with escaped ampersands restored.
        settle { shadowOf(checkout.get()).nextStartedActivity?.also { page = it } != null }
        assertEquals(Intent.ACTION_VIEW, page!!.action)
        val html = GBNetworkManager.instance().doRequest("GET", page!!.dataString, null, 0, null, null).body
        return Regex("href=\"([^\"]+)\"").find(html)!!.groupValues[1].replace("&amp;", "&")
    }

    /** The browser hands the return address to the app: the checkout gets it, and starts the payment's end. */
    private fun returnToApp(checkout: ActivityController<CommerceCheckoutActivity>, back: String): CommercePaymentLoadingCallbackActivity {
        // newIntent delivers the return address to the running checkout as onNewIntent, which must
        // start CommercePaymentLoadingCallbackActivity.
        checkout.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(back)))
        var callback: Intent? = null
        settle { shadowOf(checkout.get()).nextStartedActivity?.also { callback = it } != null }
        assertEquals(CommercePaymentLoadingCallbackActivity::class.java.name, callback!!.component!!.className)
        return Robolectric.buildActivity(CommercePaymentLoadingCallbackActivity::class.java, callback).setup().get()
    }

    /**
     * This is the smallest request shouldOverrideUrlLoading needs: a main-frame GET with a user
     * gesture, not a redirect, and with no headers.
     */
    private fun webRequest(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
