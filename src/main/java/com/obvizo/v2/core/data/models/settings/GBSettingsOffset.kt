/*
 * Holds a shadow offset as two integers. They stay 0 unless a node provides x or y.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings.getInt
import java.io.Serializable

/**
 * A shadow's offset in dp: {"x": 0, "y": 2}.
 */
class GBSettingsOffset : Serializable {
    var x = 0
    var y = 0

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            // Each missing key gives 0 on its own, so {"y": 2} yields x 0, y 2.
            x = getInt(jsonNode, "x", 0)
            y = getInt(jsonNode, "y", 0)
        }
    }

    constructor(offset: GBSettingsOffset) {
        x = offset.x
        y = offset.y
    }
}
