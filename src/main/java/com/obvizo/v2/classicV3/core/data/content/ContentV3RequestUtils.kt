/*
 * Builds the URL and query parameters for the items aggregate request: each key's list of values
 * is joined with commas, and a local flag is added for sandbox apps.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.GBApplication
import com.obvizo.v2.data.Settings

object ContentV3RequestUtils {

    val itemsAggregateUrl: String
        get() = String.format("https://api.appmaker.example/front/restricted/items_aggregate/%s/", Settings.getWebzineid())


    /**
     * Example: {"ids": ["a", "b"]} gives {"ids": "a,b"}. A null list gives an empty string, and
     * the local flag is set only when the input has at least one key.
     */
    fun getItemsAggregateParams(aggregatedParams: Map<String, List<String>>): Map<String, String> {

        val paramsMap = HashMap<String, String>()

        for (k in aggregatedParams.keys) {

            val values = aggregatedParams[k]

            val params = StringBuilder()

            if (values != null)
                for (i in values.indices) {

                    params.append(values[i])
                    if (i != values.indices.last) {
                        params.append(",")
                    }
                }

            paramsMap[k] = params.toString()

            if (GBApplication.isSandboxApp()) {
                paramsMap["local"] = "1"
            }

        }

        return paramsMap
    }
}
