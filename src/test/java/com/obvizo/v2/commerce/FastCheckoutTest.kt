package com.obvizo.v2.commerce

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState
import com.obvizo.v2.commerce.core.checkout.fastcheckout.FastCheckoutViewModel
import com.obvizo.v2.commerce.core.checkout.fastcheckout.views.CommerceFastCheckoutShippingMethodView
import com.obvizo.v2.commerce.core.checkout.fastcheckout.views.CommerceFastCheckoutUserFormContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.CommercePaymentRoutes
import com.obvizo.v2.commerce.ShopCheckout.bagWithOne
import com.obvizo.v2.quiet
import com.obvizo.v2.settle

/**
 * The fast checkout's blocks over its view model, on an order of the sample shop app 43 made by the
 * replacement server. Nothing in the app chooses the fast checkout, so the blocks are shown here in
 * a plain activity, as a checkout screen would show them.
 */
@RunWith(RobolectricTestRunner::class)
class FastCheckoutTest {

    @Before
    fun startServer() = ShopCheckout.startServer()

    @After
    fun stopServer() = ShopCheckout.stopServer()

    /** A bag holding one article, and the fast checkout's view model of the bag section, whose order the server made. */
    private fun fastCheckoutOfABag(activity: FragmentActivity): FastCheckoutViewModel {
        bagWithOne()
        val vm = ViewModelProvider(activity).get("bag", FastCheckoutViewModel::class.java)
        vm.mSectionId = "bag"
        settle { vm.mOrderLiveData.value != null && vm.mIsLoading.value == false && quiet() }
        return vm
    }

    @Test
    fun theShippingRadiosPatchTheOrderAndStayTheSameAcrossItsUpdates() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = fastCheckoutOfABag(activity)
        val block = CommerceFastCheckoutShippingMethodView(activity)
        activity.setContentView(block)
        block.initUI("bag")
        vm.mOrderLiveData.observe(activity) { block.updateContent(it) }
        // delivery is the kind picked: its two methods, the first one chosen on the server
        settle { vm.mOrderLiveData.value?.shippingMethodId == "standard" && quiet() }
        val orderId = vm.mOrderLiveData.value!!.id
        assertEquals("standard", CommercePaymentRoutes.order(orderId).path("shipping_method").path("id").asText())
        val radios = block.radioGroupHandler.getListRadioButtons().toList()
        assertEquals(listOf("standard", "express"), radios.map { it.getRadioButtonID() })

        (radios[1] as View).performClick()
        settle { vm.mOrderLiveData.value?.shippingMethodId == "express" && quiet() }
        assertEquals("express", CommercePaymentRoutes.order(orderId).path("shipping_method").path("id").asText())
        // the order's updates keep the radios built for it, with the customer's choice
        val after = block.radioGroupHandler.getListRadioButtons()
        assertEquals(2, after.size)
        assertSame(radios[0], after[0])
        assertSame(radios[1], after[1])
        assertSame(radios[1], block.radioGroupHandler.currentSelection)
    }

    @Test
    fun aGuestsDetailsAreInvalidUntilTheShippingFormHoldsTheirNames() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = fastCheckoutOfABag(activity)
        assertEquals(ReadyToPayState.INVALID_USER_DETAILS_FORM, vm.getReadyToPayState())
        vm.updateShippingAddress(vm.generateDefaultCustomerAddress().apply { firstName = "Ana"; lastName = "Lima" })
        settle { vm.mShippingUserForm.value?.firstName == "Ana" && vm.mIsLoading.value == false && quiet() }
        // the names given, the next check, the shipping address, is the one that fails
        assertEquals(ReadyToPayState.INVALID_SHIPPING_ADDRESS, vm.getReadyToPayState())
    }

    @Test
    fun theAddressTypedInTheShippingFormReachesBothAddressesOfTheOrder() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = fastCheckoutOfABag(activity)
        val forms = CommerceFastCheckoutUserFormContainer(activity)
        activity.setContentView(forms)
        forms.initUI("bag")
        settle { forms.shippingUserForm.countryDropdownField.hasOptionSelected() && quiet() }
        forms.shippingUserForm.addressField.editText.setText("4 rue Neuve")
        forms.shippingUserForm.zipcodeField.editText.setText("69001")
        forms.shippingUserForm.cityField.editText.setText("Lyon")
        settle { vm.mOrderLiveData.value?.billingAddress?.city == "Lyon" && quiet() }
        val order = CommercePaymentRoutes.order(vm.mOrderLiveData.value!!.id)
        assertEquals("Lyon", order.path("shipping_address").path("city").asText())
        assertEquals("Lyon", order.path("billing_address").path("city").asText())
        assertEquals("4 rue Neuve", order.path("billing_address").path("street").asText())
    }
}
