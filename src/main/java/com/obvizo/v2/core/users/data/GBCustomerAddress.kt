package com.obvizo.v2.core.users.data

import org.json.JSONObject
import java.io.Serializable

/**
 * A postal address of a customer, as the checkout forms and the commerce API hold it.
 */
class GBCustomerAddress() : Serializable {

    enum class CheckoutAddressType { CHECKOUT_ADDRESS_FAST, CHECKOUT_ADDRESS_REGULAR }

    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var company: String? = null
    var vatNumber: String? = null
    var street: String? = null
    var extra: String? = null
    var zipcode: String? = null
    var city: String? = null
    var country: String? = null
    var countryLabel: String? = null
    var state: String? = null
    var stateLabel: String? = null
    var email: String? = null
    var phone: String? = null
    var isShipping: Boolean = false
    var toUpdateOnServer: Boolean = false
    var checkoutAddressType: CheckoutAddressType = CheckoutAddressType.CHECKOUT_ADDRESS_REGULAR

    constructor(json: JSONObject) : this() {
        id = json.optString("id", null)
        firstName = json.optString("first_name", null)
        lastName = json.optString("last_name", null)
        company = json.optString("company", null)
        vatNumber = json.optString("vat_number", null)
        street = json.optString("street", null)
        extra = json.optString("extra", null)
        zipcode = json.optString("zipcode", null)
        city = json.optString("city", null)
        country = json.optString("country", null)
        countryLabel = json.optString("country_label", null)
        state = json.optString("state", null)
        stateLabel = json.optString("state_label", null)
        email = json.optString("email", null)
        phone = json.optString("phone", null)
    }

    /** The address as the commerce API takes it (unset fields left out). */
    fun toJSON(): JSONObject = JSONObject()
        .put("id", id).put("first_name", firstName).put("last_name", lastName)
        .put("company", company).put("vat_number", vatNumber).put("street", street)
        .put("extra", extra).put("zipcode", zipcode).put("city", city).put("country", country)
        .put("country_label", countryLabel).put("state", state).put("state_label", stateLabel)
        .put("email", email).put("phone", phone)

    /** The address on lines: street, extra, zipcode and city, state, country (unset parts left out). */
    override fun toString(): String = listOfNotNull(street, extra,
        listOfNotNull(zipcode, city).filter { it.isNotEmpty() }.joinToString(" "), stateLabel ?: state, countryLabel ?: country)
        .filter { it.isNotEmpty() }.joinToString("\n")

    companion object {
        @JvmStatic
        fun getCopyOf(address: GBCustomerAddress?): GBCustomerAddress? = address?.let {
            GBCustomerAddress(it.toJSON()).also { copy ->
                copy.isShipping = it.isShipping
                copy.toUpdateOnServer = it.toUpdateOnServer
                copy.checkoutAddressType = it.checkoutAddressType
            }
        }
    }
}
