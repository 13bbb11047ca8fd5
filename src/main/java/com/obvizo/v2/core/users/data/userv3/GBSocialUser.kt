/*
 * Reads a social profile from a JSON object: plain strings for the id, creation date and place
 * names, plus a nested location, a list of custom fields and a list of social accounts. Each
 * nested value is built by its own class from the matching JSON, and a null object leaves every
 * field null.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONException
import org.json.JSONObject

class GBSocialUser @Throws(JSONException::class) constructor(o: JSONObject?) {

    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val LOCATION = "location"
    private val CUSTOM_FIELDS = "custom_fields"
    private val SOCIAL_ACCOUNTS = "social_accounts"
    private val COUNTRY = "country"
    private val REGION = "region"
    private val NEARBY_CITY = "nearby_city"

    private var id: String? = null
    private var createdAt: String? = null
    private var location: GBSocialLocation? = null
    private var customFields: ArrayList<GBSocialCustomField>? = null
    private var socialAccounts: ArrayList<GBSocialAccount>? = null
    private var country: String? = null
    private var region: String? = null
    private var nearbyCity: String? = null

    init {
        o?.let {
            if (it.has(ID))
                id = it.optString(ID)
            if (it.has(CREATEDAT))
                createdAt = it.optString(CREATEDAT)
            if (it.has(LOCATION)) {
                val locationObject = it.optJSONObject(LOCATION)
                // The location is created even when the value is not an object; GBSocialLocation
                // then receives null and keeps its fields null.
                location = GBSocialLocation(locationObject)
            }

            if (it.has(CUSTOM_FIELDS)) {
                val cusFieldArray = it.optJSONArray(CUSTOM_FIELDS)
                cusFieldArray?.let {
                    customFields = ArrayList()
                    for (i in 0..cusFieldArray.length() - 1) {
                        // getJSONObject throws JSONException for an element that is not an object,
                        // and the exception leaves this constructor as the @Throws declaration
                        // states, with the remaining keys unread.
                        customFields!!.add(GBSocialCustomField(cusFieldArray.getJSONObject(i)))
                    }
                }
            }

            if (it.has(SOCIAL_ACCOUNTS)) {
                val socialAccountsArray = it.optJSONArray(SOCIAL_ACCOUNTS)
                socialAccountsArray?.let {
                    socialAccounts = ArrayList()
                    for (i in 0..socialAccountsArray.length() - 1) {
                        // Each account element must be an object, since GBSocialAccount takes a
                        // non-null JSONObject and getJSONObject throws otherwise.
                        socialAccounts!!.add(GBSocialAccount(socialAccountsArray.getJSONObject(i)))
                    }
                }
            }

            if (it.has(COUNTRY))
                country = it.optString(COUNTRY)
            if (it.has(REGION))
                region = it.optString(REGION)
            if (it.has(NEARBY_CITY))
                nearbyCity = it.optString(NEARBY_CITY)

        }
    }
}
