/*
 * Holds a border's color and size, which default to 0 and 1. It can be built empty, from another
 * border's values, or from a JSON node's "color" and "size" keys.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsBorder : Serializable {
    private val JSON_COLOR = "color"
    private val JSON_SIZE = "size"
    var size: Int = 1
    var color: Int = 0

    constructor(border: GBSettingsBorder) {
        this.color = border.color
        this.size = border.size
    }

    constructor() {}

    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            this.color = Settings.getColor(jsonNode, JSON_COLOR, 0)
            this.size = Settings.getInt(jsonNode, JSON_SIZE, 1)
        }
    }

    /**
     * A null node takes both values from the given default border. A non-null node never consults
     * that default, so a missing key gets 0 or 1 instead.
     */
    constructor(jsonNode: JsonNode?, defaultGBSettingsBorder: GBSettingsBorder) {
        if (jsonNode != null) {
            this.color = Settings.getColor(jsonNode, JSON_COLOR, 0)
            this.size = Settings.getInt(jsonNode, JSON_SIZE, 1)
        } else {
            this.color = defaultGBSettingsBorder.color
            this.size = defaultGBSettingsBorder.size
        }
    }
}
