/*
 * Holds an image effect's type plus opacity and gradient sub-settings, read from a JSON node's
 * entries. A null node, like the empty constructor, keeps type 0 and newly built sub-settings.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsEffectImage : Serializable {
    var type: Int = 0
    var opacity: GBSettingsOpacity = GBSettingsOpacity()
    var gradient: GBSettingsGradient = GBSettingsGradient()

    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            this.type = Settings.getImageEffect(jsonNode, "type")
            this.opacity = GBSettingsOpacity(Settings.getObject(jsonNode, "opacity"))
            this.gradient = GBSettingsGradient(Settings.getObject(jsonNode, "gradient"))
        }
    }

    constructor() {}
}
