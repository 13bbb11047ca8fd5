package com.obvizo.v2.core.data.commerce.models

import java.io.Serializable

/**
 * A variant in the bag, with its quantity and the line that the server keeps for it (none while
 * the variant is only in the app's copy of the bag: offline).
 */
class GBBagVariant(var variant: GBVariant, var quantity: Int) : Serializable {

    var bagEntry: GBBagEntry? = null

    val isOffline: Boolean
        get() = bagEntry == null

    val totalPrice: Double
        get() = variant.price * quantity

    /**
     * The compare-at total, 0 when the variant has no compare-at price.
     */
    val totalStrikePrice: Double
        get() = if (variant.compareAt > 0) variant.compareAt * quantity else 0.0
}
