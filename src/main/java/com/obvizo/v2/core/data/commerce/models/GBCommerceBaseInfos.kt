/*
 * Holds the shop's settings, read once from the commerce API's JSON, with field defaults that
 * apply both to the no-argument constructor and to keys the JSON lacks. The four customer fields
 * of the checkout each get a FieldVisibility through one shared lookup, which falls back to
 * OPTIONAL.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.users.data.GBCustomerAddress
import org.json.JSONObject
import java.io.Serializable

/**
 * The shop's general information (currency, legal name, checkout options).
 */
class GBCommerceBaseInfos() : Serializable {

    /** Whether the checkout shows a customer field, and requires it. */
    enum class FieldVisibility { HIDDEN, OPTIONAL, MANDATORY }

    var currency: String? = null
    var gbCommerceDateTimeFormat = GBCommerceDateTimeFormat(null)
    var legal_name: String? = null
    /** Where the shop is (the pickup place) and its postal address. */
    var geo_code = GBGeoPoint()
    var commerce_address = GBCustomerAddress()
    var guest_order_enabled: Boolean = true
    var delivery_slots_enabled: Boolean? = false
    var discountsCodeAvailable: Boolean = false
    /** Whether the shipping costs bear taxes (shown with the taxes, then). */
    var shipping_taxes: Boolean = true
    var phone_number_visibility = FieldVisibility.OPTIONAL
    var company_visibility = FieldVisibility.OPTIONAL
    var vat_number_visibility = FieldVisibility.OPTIONAL
    var customer_note_visibility = FieldVisibility.OPTIONAL

    /**
     * A key missing from the JSON leaves the same value as the field's default; geo_code alone
     * goes through its JSON constructor, which gets null when the key is absent.
     */
    constructor(json: JSONObject) : this() {
        currency = json.optString("currency", null)
        legal_name = json.optString("legal_name", null)
        geo_code = GBGeoPoint(json.optJSONObject("geo_code"))
        // An absent address gives an empty address object, so this field is never set to null
        // here.
        commerce_address = json.optJSONObject("commerce_address")?.let { GBCustomerAddress(it) } ?: GBCustomerAddress()
        guest_order_enabled = json.optBoolean("guest_order_enabled", true)
        delivery_slots_enabled = json.optBoolean("delivery_slots_enabled", false)
        discountsCodeAvailable = json.optBoolean("discounts_code_available", false)
        shipping_taxes = json.optBoolean("shipping_taxes", true)
        gbCommerceDateTimeFormat = GBCommerceDateTimeFormat(json.optJSONObject("date_time_format"))
        phone_number_visibility = visibility(json, "phone_number_visibility")
        company_visibility = visibility(json, "company_visibility")
        vat_number_visibility = visibility(json, "vat_number_visibility")
        customer_note_visibility = visibility(json, "customer_note_visibility")
    }

    /**
     * Matches the key's text against the enum names ignoring case, so "mandatory" or "Mandatory"
     * gives MANDATORY; a missing key or any other text gives OPTIONAL.
     */
    private fun visibility(json: JSONObject, key: String): FieldVisibility =
        FieldVisibility.entries.firstOrNull { it.name.equals(json.optString(key), true) } ?: FieldVisibility.OPTIONAL
}
