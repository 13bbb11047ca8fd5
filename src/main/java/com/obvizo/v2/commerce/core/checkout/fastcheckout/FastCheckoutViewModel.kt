package com.obvizo.v2.commerce.core.checkout.fastcheckout

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.core.data.commerce.models.GBShippingMethod
import com.obvizo.v2.core.users.data.GBCustomerAddress

/**
 * The fast checkout's view model: the checkout of [CommerceCheckoutViewModel], whose shipping
 * methods are those of the kind of shipping picked, and whose forms hold fast-checkout addresses.
 */
open class FastCheckoutViewModel(application: Application) : CommerceCheckoutViewModel(application) {

    /** The kind of shipping picked; the fast checkout lists the shipping methods of this kind (delivery first). */
    val mShippingTypeSelected = MutableLiveData<GBShippingMethod.ShippingType?>(GBShippingMethod.ShippingType.TRANSPORT)

    /** A blank address of the fast checkout's forms (checked with the fast-checkout rules). */
    fun generateDefaultCustomerAddress(): GBCustomerAddress = GBCustomerAddress().apply {
        checkoutAddressType = GBCustomerAddress.CheckoutAddressType.CHECKOUT_ADDRESS_FAST
    }
}
