/*
 * Holds an image URL from the settings. It is valid only when that URL passes the project's string
 * check.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings.getString
import java.io.Serializable

/**
 * An image of the settings: {"url": "..."}.
 */
class GBSettingsImage : Serializable {
    var imageUrl: String = ""

    val isValid: Boolean
        get() = Utils.isStringValid(imageUrl)

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            // A missing url key leaves the empty string.
            imageUrl = getString(jsonNode, "url", "")
        }
    }

    constructor(image: GBSettingsImage) {
        // Copies the URL, giving a separate image object with the same value.
        imageUrl = image.imageUrl
    }
}
