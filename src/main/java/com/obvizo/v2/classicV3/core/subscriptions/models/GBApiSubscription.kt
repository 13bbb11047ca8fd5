/*
 * Parses a possibly null JSON object into subscription fields: platform, renewability, a numeric
 * product id and a product SKU. Each field keeps its default (UNKNOWN, false, -1, empty string)
 * when the object is null or lacks the key. The nested enum maps platform strings to PlatformType
 * values.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

class GBApiSubscription(jsonObject: JSONObject?) {

    private val PLATFORM = "platform"
    private val IS_RENEWABLE = "is_renewable"
    private val PRODUCT_ID = "product_id"
    val productSku: String
        get() = mProductSku
    private val SKU = "product_sku"
    var platform: PlatformType = PlatformType.UNKNOWN
        private set
    var isRenewable: Boolean = false
        private set

    private var mProductId = -1
    private var mProductSku = ""

    init {
        if (jsonObject != null) {
            if (jsonObject.has(PLATFORM)) {
                // An unrecognised name such as "windows" falls through getTypeByName to UNKNOWN,
                // and the catch sets that same fallback.
                try {
                    val platformName = jsonObject.optString(PLATFORM)
                    platform = PlatformType.getTypeByName(platformName)
                } catch (e: Exception) {
                    platform = PlatformType.UNKNOWN
                }
            }
            if (jsonObject.has(IS_RENEWABLE)) {
                isRenewable = jsonObject.optBoolean(IS_RENEWABLE, false)
            }
            if (jsonObject.has(PRODUCT_ID)) {
                mProductId = jsonObject.optInt(PRODUCT_ID, -1)
            }
            if (jsonObject.has(SKU)) {
                mProductSku = jsonObject.optString(SKU, "")
            }
        }
    }

    /**
     * UNKNOWN takes the default constructor argument, so its type string is "unknown" and
     * getTypeByName("unknown") returns it as well.
     */
    enum class PlatformType(val type: String = "unknown") {
        ANDROID("android"),
        IOS("ios"),
        INTERNAL("internal"),
        UNKNOWN;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Android" gives UNKNOWN while "android"
             * gives ANDROID.
             */
            fun getTypeByName(name: String): PlatformType {
                for (type in values()) {
                    if (type.type == name)
                        return type
                }
                return UNKNOWN
            }
        }
    }
}
