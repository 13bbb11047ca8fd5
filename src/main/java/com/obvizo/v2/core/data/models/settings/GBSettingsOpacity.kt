/*
 * Holds an opacity that starts fully opaque at 1.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings.getFloat
import java.io.Serializable

/**
 * An opacity of the settings, 0 (transparent) to 1: {"value": 0.5}.
 */
class GBSettingsOpacity : Serializable {
    var value = 1.0f

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            // A node without a value key also gives 1, the same as no node.
            value = getFloat(jsonNode, "value", 1.0f)
        }
    }
}
