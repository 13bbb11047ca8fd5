package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * Icon settings parsed from a JSON node
 * @param jsonNode
 */
class GBSettingsIcon(
    jsonNode: JsonNode?
) : Serializable {

    var pngUrl: String = ""
    var isColored: Boolean = false

    /**
     * Parses a GBSettingsIcon from a JSON node
     */
    init {
        // A missing key gives an empty URL and isColored false.
        pngUrl = Settings.getString(jsonNode, JSON_PNG_URL, "")
        isColored = Settings.getBool(jsonNode, "isColored", false)
    }

    /**
     * Says if the icon has a png url
     */
    fun isValid(): Boolean {
        // Only the png URL counts; isColored has no effect on validity.
        return Utils.isStringNonNull(pngUrl)
    }

    companion object {
        private const val JSON_PNG_URL = "pngUrl"
    }
}
