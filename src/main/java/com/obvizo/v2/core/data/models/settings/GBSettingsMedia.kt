package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * The media of a step or a screen: {"type": "image" | "lottie", "url": ..., "lottie": {...}}; a
 * relative URL is relative to the app's base URL, a Lottie animation comes with its settings.
 */
class GBSettingsMedia(jsonNode: JsonNode? = null) {

    enum class MediaType { IMAGE, LOTTIE }

    var type = MediaType.IMAGE
        private set

    var url = ""
        private set

    var lottie: GBSettingsLottie = GBSettingsLottie(null)
        private set

    init {
        jsonNode?.let {
            type = if (Settings.getString(it, "type", "").equals("lottie", true)) MediaType.LOTTIE else MediaType.IMAGE
            url = Settings.getString(it, "url", "")
            lottie = GBSettingsLottie(Settings.getObject(it, "lottie"))
        }
    }
}
