package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * A media of the settings: a plain image, or a Lottie animation with its settings.
 */
class GBSettingsMedia(jsonNode: JsonNode? = null) {

    enum class MediaType { IMAGE, LOTTIE }

    var type: MediaType = MediaType.IMAGE
        private set

    var lottie: GBSettingsLottie = GBSettingsLottie(null)
        private set

    init {
        jsonNode?.let {
            if (Settings.getString(it, "type", "") == "lottie") {
                type = MediaType.LOTTIE
            }
            lottie = GBSettingsLottie(Settings.getObject(it, "lottie"))
        }
    }
}
