/*
 * Reads a location's type string and a pair of numeric coordinates from a JSON object.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialLocation(o: JSONObject?) {

    private val TYPE = "type"
    private val COORDINATES = "coordinates"

    private var type: String? = null
    private var coordinates: DoubleArray? = null

    init {
        o?.let {
            if (it.has(TYPE))
                type = it.optString(TYPE)

            if (it.has(COORDINATES)) {
                val array = it.optJSONArray(COORDINATES)

                array?.let {
                    // Only an array of exactly two entries is kept, so an empty array or one with
                    // three entries leaves coordinates null.
                    if (array.length() == 2) {
                        // The size check above guarantees two entries, so the loop fills both
                        // slots.
                        coordinates = DoubleArray(2)
                        for (i in 0..array.length() - 1) {
                            // optDouble keeps fractions, for example 12.7 stays 12.7, and gives 0
                            // for values that cannot be read.
                            coordinates!![i] = array.optDouble(i, 0.0)
                        }
                    }
                }
            }
        }
    }
}
