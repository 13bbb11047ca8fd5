/*
 * Reads a product offer from JSON keyed by snake_case names such as "price_value" and
 * "android_product_id" into string properties that are read-only from outside. A null object or a
 * missing key leaves the empty-string default. The iOS id and price tier are read but kept
 * private.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

class GBSubscriptionProduct(jsonObject: JSONObject?) {
    var title: String = ""
        private set
    var description: String = ""
        private set
    private var priceTier: String = ""
        private set
    var priceValue: String = ""
        private set
    var freeTrialPeriod: String = ""
        private set
    var subscriptionPeriod: String = ""
        private set
    private var iOSProductId: String = ""
        private set
    var androidProductId: String = ""
        private set

    /**
     * With a null object nothing is parsed, so every property stays empty and callers cannot tell
     * a missing product from one with blank fields.
     */
    init {
        if (jsonObject != null) {
            title = jsonObject.optString("title", "")
            description = jsonObject.optString("description", "")
            priceTier = jsonObject.optString("price_tier", "")
            priceValue = jsonObject.optString("price_value", "")
            freeTrialPeriod = jsonObject.optString("free_trial_period", "")
            subscriptionPeriod = jsonObject.optString("subscription_period", "")
            iOSProductId = jsonObject.optString("ios_product_id", "")
            androidProductId = jsonObject.optString("android_product_id", "")
        }
    }

    companion object
}
