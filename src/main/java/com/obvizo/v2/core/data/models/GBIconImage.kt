package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon
import com.obvizo.v2.data.Settings

/**
 * An icon of the settings ({image: {pngUrl, isColored}, color}) and the colour it is painted in.
 */
class GBIconImage(jsonNode: JsonNode?) {
    val image = GBSettingsIcon(Settings.getObject(jsonNode, "image"))
    val color = Settings.getColor(jsonNode, "color", 0)
}
