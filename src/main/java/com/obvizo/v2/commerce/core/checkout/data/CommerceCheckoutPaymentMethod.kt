package com.obvizo.v2.commerce.core.checkout.data

import com.obvizo.v2.core.data.commerce.models.GBCard
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo.PaymentType
import com.obvizo.v2.core.users.data.GBCustomerSource

/**
 * The payment method chosen in the checkout: its type and, for cards, the saved card or the card
 * entered, and whether to save it.
 */
class CommerceCheckoutPaymentMethod {

    var selectedPaymentMethod: PaymentType? = null
    var customerSource: GBCustomerSource? = null
    var card: GBCard? = null
    var saveCreditCard: Boolean? = false
    var isOneClickEnabled: Boolean? = false

    /** The saved card paid with, if any. */
    val sourceId: String?
        get() = customerSource?.id

    /** A method is chosen, and a card payment has its card. */
    val isPaymentMethodValid: Boolean
        get() = when (selectedPaymentMethod) {
            null, PaymentType.UNKNOWN -> false
            PaymentType.STRIPE, PaymentType.CB_ONECLICK -> customerSource != null || card != null
            else -> true
        }
}
