package com.obvizo.v2.core.data.commerce.models

import java.io.Serializable

/**
 * The user's bag: the variants in it.
 */
class GBBag : Serializable {
    var items: List<GBBagVariant> = emptyList()
}
