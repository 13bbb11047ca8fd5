/*
 * Reads a custom field's definition from the object under the config key rather than from the top
 * level. A null object, a missing config, or a config that is not an object leaves every field
 * null.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialCustomField(o: JSONObject?) {

    private val CONFIG = "config"
    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val NAME = "name"
    private val FIELD_TYPE = "field_type"
    private val VISIBILITY = "visibility"
    private val REQUIRED = "required"
    private val ACCEPTEDVALUES = "accepted_values"

    private var id: String? = null
    private var createdAt: String? = null
    private var name: String? = null
    private var fieldType: String? = null
    private var visibility: String? = null
    private var required: Boolean? = null
    private var acceptedValues: ArrayList<String>? = null


    init {
        o?.let {
            if (it.has(CONFIG)) {
                val config = it.optJSONObject(CONFIG)
                config?.let {
                    if (config.has(ID))
                        id = config.optString(ID)
                    if (config.has(CREATEDAT))
                        createdAt = config.optString(CREATEDAT)
                    if (config.has(NAME))
                        name = config.optString(NAME)
                    if (config.has(FIELD_TYPE))
                        fieldType = config.optString(FIELD_TYPE)
                    if (config.has(VISIBILITY))
                        visibility = config.optString(VISIBILITY)
                    if (config.has(REQUIRED))
                        required = config.optBoolean(REQUIRED)

                    // A present key whose value is not an array leaves acceptedValues null rather
                    // than empty.
                    if (config.has(ACCEPTEDVALUES)) {
                        val values = config.optJSONArray(ACCEPTEDVALUES)
                        values?.let {
                            acceptedValues = ArrayList()
                            // For an empty array the range is 0..-1, which runs no iterations and
                            // leaves an empty list.
                            for (i in 0..values.length() - 1) {
                                // Entries for which optString returns null are skipped, while
                                // numbers and other non-string values are kept as their text.
                                val value = values.optString(i, null)
                                value?.let {
                                    acceptedValues?.add(it)
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
