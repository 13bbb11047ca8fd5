/*
 * Holds a latitude and longitude that default to 0.0. The JSON constructor reads each value as a
 * string and parses it, so a missing key keeps 0.0, and a null object yields the origin.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils
import org.json.JSONObject

class GBGeoPoint : AbsCommerceBaseModel {

    var lat = 0.0
    var lng = 0.0

    constructor()

    constructor(jsonObj: JSONObject?) {
        if (jsonObj != null) {
            val latitude  = jsonObj.optString(LATITUDE, "0.0")
            val longitude = jsonObj.optString(LONGITUDE, "0.0")
            if (Utils.isStringValid(latitude)) lat = latitude.toDouble()
            if (Utils.isStringValid(longitude)) lng = longitude.toDouble()
        }
    }

    companion object {

        const val LATITUDE  = "latitude"
        const val LONGITUDE = "longitude"

    }

}
