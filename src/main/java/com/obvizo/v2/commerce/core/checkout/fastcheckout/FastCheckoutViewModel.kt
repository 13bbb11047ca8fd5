package com.obvizo.v2.commerce.core.checkout.fastcheckout

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.data.CommerceFormValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.commerce.models.GBShippingMethod
import com.obvizo.v2.core.users.data.GBCustomerAddress

/**
 * The fast checkout's view model: the checkout of [CommerceCheckoutViewModel], whose shipping
 * methods are those of the kind of shipping picked, and whose main form is the shipping address
 * (with the customer's names), also the billing address unless a different one is given.
 */
open class FastCheckoutViewModel(application: Application) : CommerceCheckoutViewModel(application) {

    /** The kind of shipping picked; the fast checkout lists the shipping methods of this kind (delivery first). */
    val mShippingTypeSelected = MutableLiveData<GBShippingMethod.ShippingType?>(GBShippingMethod.ShippingType.TRANSPORT)

    /** A blank address of the fast checkout's forms. */
    fun generateDefaultCustomerAddress(): GBCustomerAddress = GBCustomerAddress().apply {
        checkoutAddressType = GBCustomerAddress.CheckoutAddressType.CHECKOUT_ADDRESS_FAST
    }

    /** The shipping form is sent as the billing address too while no different one is given. */
    override fun updateShippingAddress(formData: GBCustomerAddress?) {
        if (mShippingFormDiffersFromBilling.value == true) {
            super.updateShippingAddress(formData)
        } else {
            formData?.isShipping = true
            updateCustomerAddressAPI(formData, GBCustomerAddress.getCopyOf(formData)?.also { it.isShipping = false })
        }
    }

    override fun refreshFormAddresses() {
        if (mShippingFormDiffersFromBilling.value == true) super.refreshFormAddresses()
        else updateShippingAddress(mShippingUserForm.value)
    }

    /** The shipping form holds the company and VAT number. */
    override fun getDefaultUserFormData(): MutableLiveData<GBCustomerAddress?> = mShippingUserForm

    override fun hasShippingMethodsAvailable(value: GBOrder): Boolean =
        value.getShippingMethodsWithShippingType(mShippingTypeSelected.value).isNotEmpty()

    /** A guest gives their names and phone, the shipping address, and the billing address when it differs. */
    override fun getNotLoggedUserFormPayState(order: GBOrder): Companion.ReadyToPayState? {
        val shipping = mShippingUserForm.value
        if (!Utils.isStringValid(shipping?.firstName) || !Utils.isStringValid(shipping?.lastName)
            || !CommerceFormValidator.isPhoneNumberValid(order.phone)
        ) {
            return Companion.ReadyToPayState.INVALID_USER_DETAILS_FORM
        }
        if (!CommerceFormValidator.isCheckoutAddressFastValid(shipping)) {
            return Companion.ReadyToPayState.INVALID_SHIPPING_ADDRESS
        }
        if (mShippingFormDiffersFromBilling.value == true
            && !CommerceFormValidator.isCheckoutDifferentBillingAddressFastValid(mBillingUserForm.value)
        ) {
            return Companion.ReadyToPayState.INVALID_BILLING_ADDRESS
        }
        return null
    }
}
