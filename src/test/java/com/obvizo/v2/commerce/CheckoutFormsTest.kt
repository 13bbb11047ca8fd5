/*
 * Tests the regular checkout's forms of the sample shop app 43 as a guest fills them, with
 * ShopCheckout starting and stopping the server. Each test puts one article in the bag, builds the
 * checkout activity on it and waits until its order is loaded. The checkout is a RecyclerView of
 * blocks: block scrolls through it until a row holds a view of the wanted class, and billingForm
 * waits for the countries of the guest form. The tests either type into the views or call the view
 * model's selections. They then compare the view model's state with the order the server stores,
 * which CommercePaymentRoutes.order reads by id. Each wait also requires quiet(), so checks start
 * only after that condition holds too.
 */
package com.obvizo.v2.commerce

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState
import com.obvizo.v2.commerce.core.checkout.fragments.CommerceCheckoutFragment
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutDeliverySlotsView
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutOrderRecapView
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutUserFormContainer
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutUserFormView
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileDropdown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import server.CommercePaymentRoutes
import com.obvizo.v2.commerce.ShopCheckout.bagWithOne
import com.obvizo.v2.quiet
import com.obvizo.v2.settle

/**
 * The regular checkout's forms of the sample shop app 43, as a guest fills them in the checkout's
 * list: the address form, the pay button of an incomplete form, the promo code of the order recap,
 * and the state that the zip code gives.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutFormsTest {

    @Before
    fun startServer() = ShopCheckout.startServer()

    @After
    fun stopServer() = ShopCheckout.stopServer()

    /** A bag holding one article, then the checkout opened on it. */
    private fun checkoutOfABag(): ActivityController<CommerceCheckoutActivity> {
        bagWithOne()
        // The sectionId extra names the bag section the checkout is opened from.
        val checkout = Robolectric.buildActivity(CommerceCheckoutActivity::class.java, Intent().putExtra("sectionId", "bag")).setup()
        // The order, the end of loading and quiet() are all needed before any block is looked up.
        settle { checkout.get().mViewModel.mOrderLiveData.value != null && checkout.get().mViewModel.mIsLoading.value == false && quiet() }
        return checkout
    }

    /**
     * Depth-first search that returns the first view of that class in pre-order, or null if the
     * subtree has none.
     */
    private fun <V : View> find(view: View, type: Class<V>): V? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** The block of that class in the checkout's list, scrolled to and laid out. */
    private inline fun <reified V : View> block(checkout: ActivityController<CommerceCheckoutActivity>): V {
        val list = checkout.get().mViewModel.viewListContainer!!
        var found: V? = null
        // Each position is scrolled to in turn, because only bound rows have a holder to search.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            settle { list.findViewHolderForAdapterPosition(position) != null }
            found = find(list.findViewHolderForAdapterPosition(position)!!.itemView, V::class.java)
            if (found != null) break
        }
        // !! throws if no row of the list holds a view of that class.
        return found!!
    }

    private fun billingForm(checkout: ActivityController<CommerceCheckoutActivity>): CommerceCheckoutUserFormView {
        val form = block<CommerceCheckoutUserFormContainer>(checkout).billingForm
        // The country dropdown fills asynchronously; choosing before it has items would find no
        // position.
        settle { form.countryDropdownField.spinner.count > 0 && quiet() }
        return form
    }

    private fun choose(dropdown: GBProfileDropdown, choice: String) {
        // first throws if the dropdown has no item with that text.
        val position = (0 until dropdown.spinner.count).first { dropdown.spinner.getItemAtPosition(it) == choice }
        dropdown.setSelection(position)
        settle { quiet() }
    }

    /** The guest types an address in France (leaving the city out when asked) as the form shows its fields. */
    private fun typeAddress(form: CommerceCheckoutUserFormView, city: String) {
        // The country is chosen first, because it decides which fields the form shows.
        choose(form.countryDropdownField, "France")
        form.emailField.editText.setText("ana@second-app.example")
        form.firstNameField.editText.setText("Ana")
        form.lastNameField.editText.setText("Lima")
        form.phoneNumberField.editText.setText("0601020304")
        form.addressField.editText.setText("4 rue Neuve")
        form.zipcodeField.editText.setText("69001")
        // An empty city leaves the form incomplete for the required-field test.
        form.cityField.editText.setText(city)
    }

    /**
     * Collects the texts of visible TextViews. A view that is not shown, itself or through an
     * ancestor, drops its whole subtree, so hidden error banners are not counted.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun proceedButton(checkout: ActivityController<CommerceCheckoutActivity>): View =
        (checkout.get().getCheckoutFragment() as CommerceCheckoutFragment).totalsView.proceedButton

    @Test
    fun theAddressTypedInTheGuestFormReachesTheOrder() {
        val checkout = checkoutOfABag()
        val orderId = checkout.get().mViewModel.mOrderLiveData.value!!.id
        typeAddress(billingForm(checkout), "Lyon")
        // The address reaches the server's order asynchronously, so the wait is on the stored
        // order's city.
        settle { CommercePaymentRoutes.order(orderId).path("shipping_address").path("city").asText() == "Lyon" && quiet() }
        val order = CommercePaymentRoutes.order(orderId)
        // The street typed in the billing form is also stored as the billing address.
        assertEquals("4 rue Neuve", order.path("billing_address").path("street").asText())
        // France is stored as its country code in the shipping address.
        assertEquals("FR", order.path("shipping_address").path("country").asText())
        assertEquals("ana@second-app.example", order.path("email").asText())
        assertEquals("0601020304", order.path("phone").asText())
    }

    @Test
    fun aRequiredFieldLeftEmptyKeepsThePayButtonOffAndIsMarkedUntilItIsFilled() {
        val checkout = checkoutOfABag()
        val vm = checkout.get().mViewModel
        val form = billingForm(checkout)
        typeAddress(form, "")
        // The shipping method, terms and payment are set through the view model, so the empty city
        // is the only thing missing.
        vm.changeShippingMethodSelection("standard")
        vm.updateTermsOfService(true)
        vm.changePaymentMethodSelection("sandbox")
        settle { vm.mPaymentMethodLiveData.value?.selectedPaymentMethod?.serviceName == "sandbox" && vm.mIsLoading.value == false && quiet() }
        assertEquals(ReadyToPayState.INVALID_BILLING_ADDRESS, vm.getReadyToPayState())
        // The pay button is dimmed to half opacity while the order is not ready to pay.
        assertEquals(0.5f, proceedButton(checkout).alpha)
        // Place order refuses: the form comes into view and marks the empty city
        proceedButton(checkout).performClick()
        settle { form.cityField.editTextContainer.getErrorEnabled() && quiet() }
        assertTrue(form.cityField.editTextContainer.getErrorEnabled())
        assertEquals("This field is required.", form.cityField.editTextContainer.errorMessage)
        form.cityField.editText.setText("Lyon")
        // Filling the city makes the order ready, and the button returns to full opacity.
        settle { vm.isReadyToPay() && quiet() }
        assertEquals(1f, proceedButton(checkout).alpha)
    }

    @Test
    fun aRefusedPromoCodeShowsItsErrorUntilAnAcceptedOneLowersTheTotal() {
        val checkout = checkoutOfABag()
        val vm = checkout.get().mViewModel
        val recap = block<CommerceCheckoutOrderRecapView>(checkout)
        // The total before any code is kept to compare after each attempt.
        val total = recap.totalContainer.tvRightTextView.text.toString()
        val promo = recap.promoCodeContainer
        // The toggle shows the code field, which is hidden until then.
        promo.toggleLine.toggleSwitch.performClick()
        assertEquals(View.VISIBLE, promo.codeContainer.visibility)
        promo.codeEditText.setText("NOPE")
        promo.applyButton.performClick()
        // The refusal comes back as the view model's error message, shown on the screen.
        settle { vm.mErrorMessageLiveData.value != null && quiet() }
        val shown = shownTexts(checkout.get().window.decorView)
        assertTrue(shown.toString(), shown.contains("This promo code is invalid."))
        // A refused code leaves the total unchanged.
        assertEquals(total, recap.totalContainer.tvRightTextView.text.toString())
        promo.codeEditText.setText("WELCOME10")
        promo.applyButton.performClick()
        // The order must hold the code first, then the recap's text must change; the two are
        // awaited in that order.
        settle { vm.mOrderLiveData.value?.promoCode == "WELCOME10" && vm.mIsLoading.value == false && quiet() }
        settle { recap.totalContainer.tvRightTextView.text.toString() != total && quiet() }
        assertNotEquals(total, recap.totalContainer.tvRightTextView.text.toString())
        assertEquals(View.VISIBLE, recap.discountContainer.visibility)
        // The discount is also stored on the server's order.
        assertTrue(CommercePaymentRoutes.order(vm.mOrderLiveData.value!!.id).path("discount").asDouble() > 0)
        // the refusal's banner went with the code applied
        val after = shownTexts(checkout.get().window.decorView)
        assertFalse(after.toString(), after.contains("This promo code is invalid."))
    }

    @Test
    fun theZipCodeChoosesTheStateWhereTheCountryHasStates() {
        val checkout = checkoutOfABag()
        val form = billingForm(checkout)
        choose(form.countryDropdownField, "United States")
        // More than one item is awaited, so the list holds the country's states and not only one
        // entry.
        settle { form.stateDropdownField.visibility == View.VISIBLE && form.stateDropdownField.spinner.count > 1 && quiet() }
        form.zipcodeField.editText.setText("94105")
        // A zip code of that state selects it in the dropdown.
        settle { form.stateDropdownField.fieldData == "California" && quiet() }
        assertEquals("California", form.stateDropdownField.fieldData)
        // France has no states: its dropdown is hidden
        choose(form.countryDropdownField, "France")
        // A country without states hides the state dropdown.
        settle { form.stateDropdownField.visibility == View.GONE && quiet() }
        assertEquals(View.GONE, form.stateDropdownField.visibility)
    }

    @Test
    fun aPickupAsksForADeliverySlotAndTheChosenOneReachesTheOrder() {
        val checkout = checkoutOfABag()
        val vm = checkout.get().mViewModel
        typeAddress(billingForm(checkout), "Lyon")
        // The address reaches the order before the pickup method is chosen.
        settle { vm.mOrderLiveData.value?.shippingAddress?.city == "Lyon" && quiet() }
        vm.changeShippingMethodSelection("pickup")
        vm.updateTermsOfService(true)
        vm.changePaymentMethodSelection("sandbox")
        settle { vm.mOrderLiveData.value?.shippingMethodId == "pickup" && vm.mIsLoading.value == false && quiet() }
        // With pickup chosen and no slot picked, the order is blocked on the missing delivery slot
        // alone.
        assertEquals(ReadyToPayState.NO_DELIVERY_SLOT_SELECTED, vm.getReadyToPayState())
        val slots = block<CommerceCheckoutDeliverySlotsView>(checkout)
        settle { slots.visibility == View.VISIBLE && slots.timeDropdown.spinner.count > 0 }
        // the first day's morning is full: it can't be chosen
        assertTrue(!(slots.timeDropdown.spinner.adapter as android.widget.BaseAdapter).isEnabled(0))
        // Picking the second time sends it to the order as the selected delivery slot.
        slots.timeDropdown.setSelection(1)
        settle { vm.mOrderLiveData.value?.shippingMethod?.selectedDeliverySlot != null && vm.mIsLoading.value == false && quiet() }
        val orderId = vm.mOrderLiveData.value!!.id
        // The chosen slot's start is stored in the server's order as the selected subslot.
        assertEquals("2030-01-07T14:00:00", CommercePaymentRoutes.order(orderId).path("shipping_method").path("selected_delivery_subslot").path("info_start").asText())
        settle { vm.isReadyToPay() }
        // With a slot chosen, nothing else keeps the order from being ready to pay.
        assertEquals(ReadyToPayState.READY_TO_PAY, vm.getReadyToPayState())
    }
}
