/*
 * Holds a background's colour, opacity, gradient and image. The JSON constructor first copies a
 * default background, then overrides each key the node has, so missing keys keep the default's
 * values. The copy constructor gives the new background its own image but shares the gradient
 * object.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings.getColor
import com.obvizo.v2.data.Settings.getFloat
import com.obvizo.v2.data.Settings.getObject
import java.io.Serializable

/**
 * A background of the settings: colour, opacity, gradient and image,
 * {"color": "#RRGGBB", "opacity": 1, "gradient": {...}, "image": {"url": ...}}.
 */
class GBSettingsBackground : Serializable {
    var image = GBSettingsImage()
    var opacity = 1.0f
    var color = 0
    var gradient = GBSettingsGradient()

    constructor()
    /**
     * With no default given, the defaults are a fresh background: opacity 1, colour 0, an empty
     * image and gradient.
     */
    constructor(jsonNode: JsonNode?) : this(jsonNode, GBSettingsBackground())

    /**
     * Keys missing from the node take the default background's values.
     */
    constructor(jsonNode: JsonNode?, defaultBackground: GBSettingsBackground) : this(defaultBackground) {
        // A null node leaves the copy of the default unchanged.
        if (jsonNode != null) {
            color = getColor(jsonNode, "color", defaultBackground.color)
            opacity = getFloat(jsonNode, "opacity", defaultBackground.opacity)
            // Without a gradient object, the default's gradient instance is kept, which means it
            // is shared rather than copied.
            getObject(jsonNode, "gradient")?.let { gradient = GBSettingsGradient(it) }
            getObject(jsonNode, "image")?.let { image = GBSettingsImage(it) }
        }
    }

    constructor(background: GBSettingsBackground) {
        image = GBSettingsImage(background.image)
        opacity = background.opacity
        color = background.color
        // The gradient is assigned by reference, so changing it also changes the source
        // background's gradient.
        gradient = background.gradient
    }
}
