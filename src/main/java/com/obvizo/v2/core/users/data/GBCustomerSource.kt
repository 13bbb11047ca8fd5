package com.obvizo.v2.core.users.data

import org.json.JSONObject
import java.io.Serializable

/**
 * A card that the customer saved with Stripe.
 */
class GBCustomerSource(json: JSONObject) : Serializable {
    val id: String = json.optString("id")
    val brand: String? = json.optString("brand", null)
    val last4: String? = json.optString("last4", null)
}
