/*
 * Parses an app-info JSON object into nullable strings, an integer id, three flags and a map of
 * products. Each field is set only when its key is present, so a missing key keeps the declared
 * default: null for the strings and the id, false for the flags. The raw object is kept in
 * jsonObject. The products map is filled from the product_ids array through GBAppInfoProduct and
 * keyed by store id. The no-argument constructor leaves every field at its default and the map
 * empty.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

class GBClassicAppInfo {
    private val CREATED_AT = "created_at"
    private val UPDATED_AT = "updated_at"
    private val WEBZINE_ID = "webzine_id"
    private val NAME = "name"
    private val CONTACT_MAIL = "contact_mail"
    private val TWITTER_URL = "twitter_url"
    private val INSTAGRAM_URL = "instagram_url"
    private val FACEBOOK_URL = "facebook_url"
    private val LOGO = "logo"
    private val PHONE = "phone"
    private val PRIVACY_POLICY = "privacy_policy"
    private val PRIVACY_POLICY_TITLE = "privacy_policy_title"
    private val TERMS_OF_SERVICES = "terms_of_services"
    private val TERMS_OF_SERVICES_TITLE = "terms_of_services_title"
    private val DOMINANT_COLOR = "dominant_color"
    private val PRODUCT_IDS = "product_ids"
    private val ANDROID = "android"
    /**
     * Keyed by each product's productStoreId and filled only by the JSON constructor; a later
     * entry with the same store id replaces an earlier one.
     */
    val products: HashMap<String, GBAppInfoProduct> = HashMap()

    var jsonObject: JSONObject? = null
        private set
    private var createdAt: String? = null
    private var updatedAt: String? = null
    private var webzineId: Int? = null
    private var name: String? = null
    var contactMail: String? = null
        private set
    private var twitterUrl: String? = null
    private var instagramUrl: String? = null
    private var facebookUrl: String? = null
    private var logo: String? = null
    private var phone: String? = null

    var privacyPolicy: String? = null
        private set

    var privacyPolicyTitle: String? = null
        private set

    var termsOfServices: String? = null
        private set

    var termsOfServicesTitle: String? = null
        private set

    private var dominantColor: String? = null

    /**
     * The three flags below stay false unless their key is present and holds a boolean-like value.
     */
    var isIAPAccountMandatory = false
        private set
    private val IAP_ACCOUNT_MANDATORY = "iap_account_mandatory"
    var inAppPurchaseEnabled = false
        private set
    private val IN_APP_PURCHASE_ENABLED = "in_app_purchase_enabled"
    var iapAdsDisabledForSubscribers = false
        private set
    private val IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS = "iap_ads_global_disabled_for_subscribers"


    constructor()
    constructor(o: JSONObject?) {
        // Assigned before the null check, so a null argument leaves jsonObject null and every
        // other field at its default.
        jsonObject = o
        if (o != null) {

            if (o.has(CREATED_AT)) {
                createdAt = o.optString(CREATED_AT)
            }
            if (o.has(UPDATED_AT)) {
                updatedAt = o.optString(UPDATED_AT)
            }
            if (o.has(WEBZINE_ID)) {
                // optInt yields 0 when the value is not numeric, so a webzine_id that is present
                // but not numeric becomes 0 rather than null.
                webzineId = o.optInt(WEBZINE_ID)
            }
            if (o.has(NAME)) {
                name = o.optString(NAME)
            }
            if (o.has(CONTACT_MAIL)) {
                contactMail = o.optString(CONTACT_MAIL)
            }
            if (o.has(TWITTER_URL)) {
                twitterUrl = o.optString(TWITTER_URL)
            }
            if (o.has(INSTAGRAM_URL)) {
                instagramUrl = o.optString(INSTAGRAM_URL)
            }
            if (o.has(FACEBOOK_URL)) {
                facebookUrl = o.optString(FACEBOOK_URL)
            }
            if (o.has(LOGO)) {
                logo = o.optString(LOGO)
            }
            if (o.has(PHONE)) {
                phone = o.optString(PHONE)
            }
            if (o.has(PRIVACY_POLICY)) {
                privacyPolicy = o.optString(PRIVACY_POLICY)
            }
            if (o.has(PRIVACY_POLICY_TITLE)) {
                privacyPolicyTitle = o.optString(PRIVACY_POLICY_TITLE)
            }
            if (o.has(TERMS_OF_SERVICES)) {
                termsOfServices = o.optString(TERMS_OF_SERVICES)
            }
            if (o.has(TERMS_OF_SERVICES_TITLE)) {
                termsOfServicesTitle = o.optString(TERMS_OF_SERVICES_TITLE)
            }
            if (o.has(DOMINANT_COLOR)) { dominantColor = o.optString(DOMINANT_COLOR) }
            if (o.has(PRODUCT_IDS)) {
                // Any exception, such as an array element that is not an object, ends the loop
                // silently; products added before it stay in the map.
                try {
                    val products = o.optJSONArray(PRODUCT_IDS)
                    if (products != null) {
                        val len = products.length()
                        for (i in 0 until len)
                        {
                            val p = GBAppInfoProduct(products.getJSONObject(i))

                            // Entries with no store id or an empty one are skipped because the id
                            // is the map key; for example [{"id":"a"},{"android_product_id":"p1"}]
                            // yields one entry under "p1".
                            if(p.productStoreId != null && p.productStoreId!!.isNotEmpty())
                            {
                                this.products[p.productStoreId!!] = p
                            }
                        }
                    }
                } catch (ignored: Exception) { }
            }
            if (o.has(IAP_ACCOUNT_MANDATORY)) {
                // optBoolean also accepts the strings "true" and "false"; any other value gives
                // false.
                isIAPAccountMandatory = o.optBoolean(IAP_ACCOUNT_MANDATORY, false)
            }
            if (o.has(IN_APP_PURCHASE_ENABLED)) {
                inAppPurchaseEnabled = o.optBoolean(IN_APP_PURCHASE_ENABLED)
            }
            if (o.has(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS)) {
                iapAdsDisabledForSubscribers = o.optBoolean(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS, false)
            }

        }
    }
}
