/*
 * Reads region and offset strings from JSON. Without an object both become empty strings, and
 * missing keys also give empty strings, since that is optString's default.
 */
package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

class GBCommerceTimezone : AbsCommerceBaseModel {

    var region: String? = null
    var offset: String? = null

    constructor(jsonObj: JSONObject?){
        if (jsonObj != null) {
            region = jsonObj.optString(REGION)
            offset = jsonObj.optString(OFFSET)
        } else {
            region = ""
            offset = ""
        }
    }

    companion object {
        const val REGION              = "region"
        const val OFFSET              = "offset"
    }


}
