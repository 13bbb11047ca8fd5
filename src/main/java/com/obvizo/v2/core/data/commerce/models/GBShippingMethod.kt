package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject
import java.io.Serializable

/**
 * A shipping method that an order may take: its titles as shown, its kind and its delivery slots.
 */
class GBShippingMethod(json: JSONObject) : Serializable {

    enum class ShippingType { TRANSPORT, PICKUP, UNKNOWN }

    val id: String = json.optString("id")
    val titleWithPrice: String = json.optString("title")
    val descriptionWithDelivery: String? = json.optString("description", null)
    val shippingType: ShippingType? =
        ShippingType.entries.firstOrNull { it.name.equals(json.optString("shipping_type"), true) } ?: ShippingType.UNKNOWN
    val deliverySlots: List<GBDeliverySlots>? = json.optJSONArray("delivery_slots")?.let { slots ->
        (0 until slots.length()).map { GBDeliverySlots(slots.getJSONObject(it)) }
    }
}
