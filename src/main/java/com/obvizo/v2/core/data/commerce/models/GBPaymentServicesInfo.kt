/*
 * Reads the Stripe keys and the list of service names from JSON, then maps each name to a
 * PaymentType, so callers can use either the raw names or the types.
 */
package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject
import java.io.Serializable

/**
 * The payment methods that the shop (or an order) accepts, with the Stripe keys.
 */
class GBPaymentServicesInfo(json: JSONObject) : Serializable {

    enum class PaymentType(val serviceName: String) {
        STRIPE("stripe"),
        STRIPE_ELEMENTS("stripe_elements"),
        OFFLINE("offline"),
        SANDBOX("sandbox"),
        MERCADOPAGO("mercadopago"),
        PAYPAL("paypal"),
        CB_ONECLICK("cb_oneclick"),
        ONECLICK("oneclick"),
        GPAY("gpay"),
        CLASSIC("classic"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Exact, case-sensitive match on serviceName: "paypal" gives PAYPAL, while "PayPal" or
             * null gives UNKNOWN.
             */
            @JvmStatic
            fun getTypeByName(name: String?): PaymentType = entries.firstOrNull { it.serviceName == name } ?: UNKNOWN
        }
    }

    val platformPublicKey: String = json.optString("platform_public_key")
    val stripeAccountId: String = json.optString("stripe_account_id")
    val listServicesNames: MutableList<String> = mutableListOf()
    val services: List<PaymentType>

    init {
        val names = json.optJSONArray("services")
        for (i in 0 until (names?.length() ?: 0)) listServicesNames.add(names!!.optString(i))
        // One type per name, in the same order, so services and listServicesNames stay
        // index-aligned; a missing "services" array leaves both empty.
        services = listServicesNames.map { PaymentType.getTypeByName(it) }
    }
}
