package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject
import java.io.Serializable

/**
 * The taxes of an order: those included in its total and those of its shipping.
 */
class GBCheckoutPricingDetails(json: JSONObject) : Serializable {

    class Shipping(json: JSONObject?) : Serializable {
        val tax_amount: Double = json?.optDouble("tax_amount", 0.0) ?: 0.0
    }

    val taxAmount: Double = json.optDouble("tax_amount", 0.0)
    val shipping = Shipping(json.optJSONObject("shipping"))
}
