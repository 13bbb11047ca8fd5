package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * The media of a step or a screen: {"type": "image" | "lottie", "url": ...}; a relative URL is
 * relative to the app's base URL.
 */
class GBSettingsMedia : Serializable {

    enum class MediaType { IMAGE, LOTTIE }

    var type = MediaType.IMAGE
    var url = ""

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            type = if (Settings.getString(jsonNode, "type", "").equals("lottie", true)) MediaType.LOTTIE else MediaType.IMAGE
            url = Settings.getString(jsonNode, "url", "")
        }
    }
}
