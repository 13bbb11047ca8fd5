/*
 * Builds one order line from a JSON object, reading every field once at construction. Missing
 * fields fall back to org.json's defaults: an empty string, 0 or null; the prices fall back to
 * 0.0.
 */
package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject
import java.io.Serializable

/**
 * One line of an order: the product's variant, its options, its quantity and its prices.
 */
class GBVariantOrder(json: JSONObject) : Serializable {

    val product = GBProduct().apply {
        id = json.optString("product_id")
        title = json.optString("title")
    }
    val quantity: Int = json.optInt("quantity")
    val nameToValueOptionMap: Map<String, String>? = json.optJSONObject("options")?.let { options ->
        options.keys().asSequence().associateWith { options.optString(it) }
    }
    val media: GBMedia? = json.optJSONObject("media")?.let { GBMedia(it) }
    private val price = json.optDouble("price", 0.0)
    private val strikePrice = json.optDouble("compare_at", 0.0)

    /**
     * Unit price times quantity: a price of 12.5 with quantity 3 gives 37.5. A missing quantity
     * reads as 0, so the total is 0.0.
     */
    fun getTotalPrice(): Double = price * quantity

    fun getTotalStrikePrice(): Double = strikePrice * quantity
}
