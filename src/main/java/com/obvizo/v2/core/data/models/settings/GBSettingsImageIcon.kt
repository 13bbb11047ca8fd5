package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable

/**
 * An icon setting whose picture is under its "image" key.
 */
class GBSettingsImageIcon(jsonNode: JsonNode?) : Serializable {
    var image: GBSettingsIcon = GBSettingsIcon(jsonNode?.get("image"))
}
