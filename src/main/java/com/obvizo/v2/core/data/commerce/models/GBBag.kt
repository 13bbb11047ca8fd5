package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject
import java.io.Serializable

/**
 * The user's bag: the variants in it. JSON of the commerce API:
 * {"id", "items": [{"variant_id", "quantity", "variant": {...}}], "subtotal", "nb_articles"}.
 */
class GBBag : Serializable {
    var id: String? = null
    var items: List<GBBagVariant> = emptyList()
    var subtotalValue: Double? = null

    constructor()

    constructor(json: JSONObject) {
        id = json.optString("id")
        val array = json.optJSONArray("items")
        items = (0 until (array?.length() ?: 0)).map { i ->
            val line = array!!.getJSONObject(i)
            GBBagVariant(GBVariant(line.getJSONObject("variant"), null), line.optInt("quantity")).apply {
                bagEntry = GBBagEntry(line.optString("variant_id"), line.optInt("quantity"))
            }
        }
        subtotalValue = if (json.has("subtotal")) json.optDouble("subtotal") else null
    }

    /**
     * Whether one more of the variant can be added: its quantity in the bag is below its stock
     * (a variant not in the bag: true; its own stock decides).
     */
    fun hasVariantMoreStock(variantId: String): Boolean {
        val bagVariant = items.firstOrNull { it.variant.id == variantId } ?: return true
        return bagVariant.quantity < bagVariant.variant.stock
    }

    /**
     * The number of articles: the sum of the quantities.
     */
    val nbArticles: Int
        get() = items.sumOf { it.quantity }
}
