package com.obvizo.v2.core.users.data

import java.io.Serializable

/**
 * The customer's saved Stripe cards and the one used by default.
 */
class GBCustomerStripeData : Serializable {
    var sources: List<GBCustomerSource> = emptyList()
    var defaultSource: String = ""

    val defaultCustomerSource: GBCustomerSource?
        get() = sources.firstOrNull { it.id == defaultSource }
}
