package com.obvizo.v2.core.html.utils

import org.json.JSONObject

class PluginUtils {

    companion object {

        /**
         * One string field of the JSON parameters that a web page hands to the bridge; "" when the
         * field or valid JSON is missing.
         */
        fun getStringFromParams(params: String, key: String): String {
            return try {
                JSONObject(params).optString(key)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * A user value for the JSON sent to web pages: a missing value is sent as "", so that its
         * key stays present.
         */
        fun refactJsonValueString(value: String?): String? {
            return value ?: ""
        }

        /**
         * Free text for the JSON sent to web pages: line breaks are kept as "\n" sequences the
         * page reads back as line breaks.
         */
        fun refractJsonWithEscape(value: String?): String? {
            return value?.replace("\r\n", "\n")?.replace('\r', '\n')
        }
    }
}
