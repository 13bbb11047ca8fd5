package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

/**
 * A Stripe payment intent that the commerce API created for an order.
 */
class GBStripePaymentIntent() {

    var clientSecret: String = ""

    constructor(json: JSONObject) : this() {
        clientSecret = json.optString("client_secret")
    }
}
