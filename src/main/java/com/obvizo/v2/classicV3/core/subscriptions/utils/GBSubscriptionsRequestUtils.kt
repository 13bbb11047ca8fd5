/*
 * Builds the endpoint URLs and JSON request bodies for the subscription backend. Each URL places
 * Settings.getWebzineid() into its path, and the status URL also adds the current user's id. Each
 * URL function pairs with a params builder: validate, restorable check, transfer and anonymous
 * bulk login. The builders catch JSONException and discard it, so a partly filled object can be
 * returned.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GBSubscriptionsRequestUtils {
    fun acknowledgePurchaseUrl(): String {
        return String.format("https://users.backend.example/userapi/v3/front/%s/restricted/validate/android/", Settings.getWebzineid())
    }

    /**
     * org.json's put removes the key when the value is null, so a null argument is left out of the
     * body rather than sent as null.
     */
    fun getAcknowledgePurchaseJsonParams(packageName: String?, productId: String?, purchaseToken: String?, purchaseId: String?): JSONObject? {
        val params = JSONObject()
        try {
            params.put("package_name", packageName)
            params.put("subscription_id", productId)
            params.put("purchase_token", purchaseToken)
            params.put("purchase_id", purchaseId)
        } catch (e: JSONException) { }
        return params
    }

    fun isRestorableUrl(): String {
        return String.format("https://users.backend.example/userapi/v3/front/%s/restricted/is_restorable/", Settings.getWebzineid())
    }

    /**
     * The array holds each purchase's purchaseToken, in list order, under the key purchase_ids. An
     * empty list gives an empty array.
     */
    fun getIsRestorableParams(purchaseList: ArrayList<GBPurchase>): JSONObject? {
        val params = JSONObject()
        val purchase_tokens = JSONArray()
        try {
            for (purchase in purchaseList) {
                purchase_tokens.put(purchase.purchaseToken)
            }
            params.put("purchase_ids", purchase_tokens)
        } catch (e: JSONException) { }
        return params
    }

    fun subscriptionTransferUrl(): String {
        return String.format("https://users.backend.example/userapi/v3/front/%s/restricted/transfer/android/", Settings.getWebzineid())
    }

    /**
     * Unlike the other builders, this one takes plain strings and adds them unchanged.
     */
    fun getSubscriptionTransferParams(purchaseList: ArrayList<String>): JSONObject? {
        val params = JSONObject()
        val purchase_tokens = JSONArray()
        try {
            for (purchase in purchaseList) {
                purchase_tokens.put(purchase)
            }
            params.put("purchase_ids", purchase_tokens)
        } catch (e: JSONException) { }
        return params
    }

    /**
     * This path is under anonymous, while the others are under restricted.
     */
    fun bulkLoginUrl(): String {
        return String.format("https://users.backend.example/userapi/v3/front/%s/anonymous/bulk/login/", Settings.getWebzineid())
    }

    /**
     * Same body shape as getIsRestorableParams.
     */
    fun getBulkLoginParams(purchaseList: ArrayList<GBPurchase>): JSONObject? {
        val params = JSONObject()
        val purchase_tokens = JSONArray()
        try {
            for (purchase in purchaseList) {
                purchase_tokens.put(purchase.purchaseToken)
            }
            params.put("purchase_ids", purchase_tokens)
        } catch (e: JSONException) { }
        return params
    }

    fun getSubscriptionStatusUrl(): String {
        // GBAppUser.instance().userId is read each time this is called, so the URL reflects the
        // user at call time.
        return String.format("https://users.backend.example/userapi/v3/front/%s/restricted/%s/status/", Settings.getWebzineid(), GBAppUser.instance().userId)
    }
}
