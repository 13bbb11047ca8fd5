/*
 * Tests the checkout screen for a signed-in customer of the sample shop against the replacement
 * server. Setup installs a customer with two saved addresses and marks the user signed in, and
 * teardown undoes both. checkoutOfABag fills the bag with one variant, runs an optional hook on
 * the shop's information, opens the checkout on the bag section, and waits until the order has a
 * shipping address and loading has ended. Each test reads the order back through
 * CommercePaymentRoutes, so its assertions check what the server stored and not only what the
 * screen shows.
 */
package com.obvizo.v2.commerce

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutUserDetailsView
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos.FieldVisibility
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import server.CommercePaymentRoutes
import com.obvizo.v2.commerce.ShopCheckout.bagWithOne
import com.obvizo.v2.quiet
import com.obvizo.v2.settle

/**
 * The checkout of a signed-in customer of the sample shop app 43: the block of the order's addresses,
 * filled from the customer's default address, the choice of another saved address, and the field the
 * shop requires that the customer lacks.
 */
@RunWith(RobolectricTestRunner::class)
class SignedInCheckoutTest {

    @Before
    fun startServer() {
        ShopCheckout.startServer()
        // Address a1 is the default, so the order starts in Lyon; the first test expects item 1 of
        // the address dialog to be a2, the Paris one.
        GBAppUser.instance().customer = GBCustomer(JSONObject("""{"id":"c7","email":"ana@second-app.example","default_address":"a1",
            "addresses":[{"id":"a1","first_name":"Ana","last_name":"Lima","street":"4 rue Neuve","zipcode":"69001","city":"Lyon","country":"FR"},
            {"id":"a2","first_name":"Ana","last_name":"Lima","street":"9 quai Voltaire","zipcode":"75007","city":"Paris","country":"FR"}]}"""))
        // The order's user_id is expected to be the customer id c7, which relies on both this flag
        // and the customer.
        GBApiUserManager.instance().mIsLoggedIn = true
    }

    @After
    fun stopServer() {
        // Pending requests are settled while the customer is still set, so no answer is delivered
        // after the signed-in state below is cleared.
        settle { quiet() }
        GBAppUser.instance().customer = null
        GBApiUserManager.instance().mIsLoggedIn = false
        // commerceInfos is held by the repository singleton, so a MANDATORY set by one test would
        // carry into the next one; the safe call covers a run where it never loaded.
        CommerceRepository.getInstance().commerceInfos.value?.phone_number_visibility = FieldVisibility.OPTIONAL
        ShopCheckout.stopServer()
    }

    /** A bag holding one variant, then the checkout opened on it (the shop's information changed first). */
    private fun checkoutOfABag(beforeOpening: () -> Unit = {}): ActivityController<CommerceCheckoutActivity> {
        bagWithOne()
        // The hook runs after bagWithOne has waited for commerceInfos to be non-null, which is why
        // the hook may use value!!, and before the activity reads it.
        beforeOpening()
        val checkout = Robolectric.buildActivity(CommerceCheckoutActivity::class.java, Intent().putExtra("sectionId", "bag")).setup()
        settle { checkout.get().mViewModel.mOrderLiveData.value?.shippingAddress != null && checkout.get().mViewModel.mIsLoading.value == false && quiet() }
        return checkout
    }

    /**
     * Depth-first search in child order that tests the view itself before its children and returns
     * the first match, or null when none matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun theCustomersDefaultAddressGoesToTheOrderAndAnotherSavedOneReplacesIt() {
        val checkout = checkoutOfABag()
        val orderId = checkout.get().mViewModel.mOrderLiveData.value!!.id
        assertEquals("Lyon", CommercePaymentRoutes.order(orderId).path("shipping_address").path("city").asText())
        assertEquals("c7", CommercePaymentRoutes.order(orderId).path("user_id").asText())
        val details = find(checkout.get().window.decorView, CommerceCheckoutUserDetailsView::class.java)!!
        // The block shows the street and the zip code with the city on the next line.
        assertTrue(details.shippingAddressView.infosTextView.text.contains("4 rue Neuve\n69001 Lyon"))

        // The click is expected to raise an alert dialog, which is then taken as the latest one.
        details.shippingAddressView.modityButton.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // The wait is on the server's copy, as the choice only counts once the order has been
        // patched there.
        settle { CommercePaymentRoutes.order(orderId).path("shipping_address").path("city").asText() == "Paris" && quiet() }
        assertEquals("Paris", CommercePaymentRoutes.order(orderId).path("shipping_address").path("city").asText())
        assertTrue(details.shippingAddressView.infosTextView.text.contains("75007 Paris"))
    }

    @Test
    fun aRequiredPhoneTheCustomerLacksIsAskedAndKeepsThePaymentOff() {
        val checkout = checkoutOfABag { CommerceRepository.getInstance().commerceInfos.value!!.phone_number_visibility = FieldVisibility.MANDATORY }
        val vm = checkout.get().mViewModel
        // The customer has no phone, so the required phone field makes this the failing check.
        assertEquals(ReadyToPayState.MANDATORY_FORM_NOT_VALID, vm.getReadyToPayState())
        val details = find(checkout.get().window.decorView, CommerceCheckoutUserDetailsView::class.java)!!
        assertEquals(View.VISIBLE, details.shippingMandatoryForm.visibility)
        assertEquals(View.GONE, details.billingMandatoryForm.visibility)
        // Given an order that has a phone, the form hides itself, because it only shows while a
        // required field is missing.
        assertEquals(View.GONE, details.shippingMandatoryForm.apply { updateOrder(GBOrder(JSONObject().put("phone", "0612345678"))) }.visibility)

        // The first basic field in the form is taken as the phone field; typing alone patches the
        // order, with no submit.
        find(details.shippingMandatoryForm, GBProfileBasicField::class.java)!!.editText.setText("0612345678")
        val orderId = vm.mOrderLiveData.value!!.id
        settle { CommercePaymentRoutes.order(orderId).path("phone").asText() == "0612345678" && quiet() }
        assertEquals("0612345678", CommercePaymentRoutes.order(orderId).path("phone").asText())
        // This only checks that the phone check passes now; a later check may still fail.
        assertNotEquals(ReadyToPayState.MANDATORY_FORM_NOT_VALID, vm.getReadyToPayState())
    }
}
