/*
 * Reads an optional JSON object into two nullable strings: "id" becomes productSettingsId and
 * "android_product_id" becomes productStoreId, and an absent key leaves its field null.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

// Entry of the "product_ids" array of the app info
class GBAppInfoProduct  {
    private val ID = "id"
    private val ANDROID_PRODUCT_ID = "android_product_id"

    private var jsonObject: JSONObject? = null
    var productSettingsId: String? = null
        private set
    var productStoreId: String? = null
        private set


    constructor()
    /**
     * A null object leaves both fields and jsonObject null.
     */
    constructor(o: JSONObject?) {
        if (o != null) {
            jsonObject = o

            if (o.has(ID)) { productSettingsId = o.optString(ID) }
            if (o.has(ANDROID_PRODUCT_ID)) { productStoreId = o.optString(ANDROID_PRODUCT_ID) }
        }
    }
}
