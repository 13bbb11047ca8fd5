package com.obvizo.v2.core.data.commerce.models

import java.io.Serializable

/**
 * One line of the bag as the commerce server keeps it: the variant's id and its quantity.
 */
class GBBagEntry(val variantId: String, val quantity: Int?) : Serializable
