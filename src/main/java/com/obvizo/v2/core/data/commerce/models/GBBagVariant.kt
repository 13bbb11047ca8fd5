package com.obvizo.v2.core.data.commerce.models

import java.io.Serializable

/**
 * A variant in the bag, with its quantity.
 */
class GBBagVariant(var variant: GBVariant, var quantity: Int) : Serializable
