/*
 * Holds one shadow style read from a JSON node, with a default for every key that is missing. The
 * JSON constructor reads each key through the Settings getters. It turns the type and position
 * text into ShadowLevels and ShadowPosition values, and unknown text falls back to LEVEL1 and
 * EXTERNAL. A null node leaves all field defaults in place, so the shadow stays disabled. The copy
 * constructor copies the plain fields and builds a new GBSettingsOffset from the source's offset
 * instead of reusing that instance.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels.CUSTOM
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels.LEVEL1
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels.LEVEL2
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels.LEVEL3
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels.LEVEL4
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowPosition
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowPosition.EXTERNAL
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowPosition.INTERNAL
import com.obvizo.v2.data.Settings.getBool
import com.obvizo.v2.data.Settings.getColor
import com.obvizo.v2.data.Settings.getFloat
import com.obvizo.v2.data.Settings.getInt
import com.obvizo.v2.data.Settings.getObject
import com.obvizo.v2.data.Settings.getString
import java.io.Serializable

class GBSettingsShadow : Serializable {
    private val JSON_ENABLED = "enabled"
    private val JSON_TYPE = "type"
    private val JSON_POSITION = "position"
    private val JSON_COLOR = "color"
    private val JSON_OFFSET = "offset"
    private val JSON_BLUR = "blur"
    private val JSON_OPACITY = "opacity"

    //Types
    private val SHADOW_LEVEL_1 = "level1"
    private val SHADOW_LEVEL_2 = "level2"
    private val SHADOW_LEVEL_3 = "level3"
    private val SHADOW_LEVEL_4 = "level4"
    private val SHADOW_CUSTOM = "custom"

    //Positions
    private val SHADOW_POSITION_EXTERNAL = "external"
    private val SHADOW_POSITION_INTERNAL = "internal"

    var type = LEVEL1
    var position = EXTERNAL
    var color = Color.parseColor("#000000") // default black
    var offset = GBSettingsOffset()
    /**
     * -1 is both the field default and the value used when the blur key is absent, so an unset
     * blur reads the same either way.
     */
    var blur = -1
    var opacity = 1.0f
    var isEnabled = false

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            isEnabled = getBool(jsonNode, JSON_ENABLED, false)

            // A missing type key gives "level1", which maps to LEVEL1, the same as the field
            // default.
            val typeName = getString(jsonNode, JSON_TYPE, SHADOW_LEVEL_1)
            type = getTypeFromString(typeName)

            val positionName = getString(jsonNode, JSON_POSITION, SHADOW_POSITION_EXTERNAL)
            position = getPositionFromString(positionName)

            color = getColor(jsonNode, JSON_COLOR, Color.parseColor("#000000"))

            // The offset is always replaced here, using whatever getObject returns for the offset
            // key.
            offset = GBSettingsOffset(getObject(jsonNode, JSON_OFFSET))

            blur = getInt(jsonNode, JSON_BLUR, -1)

            opacity = getFloat(jsonNode, JSON_OPACITY, 1.0f)
        }
    }

    constructor(shadow: GBSettingsShadow) {
        isEnabled = shadow.isEnabled
        type = shadow.type
        position = shadow.position
        color = shadow.color
        offset = GBSettingsOffset(shadow.offset)
        blur = shadow.blur
        opacity = shadow.opacity
    }

    /**
     * Matching is exact and case-sensitive, so "Level2" or "level5" both end in the else branch
     * and give LEVEL1.
     */
    private fun getTypeFromString(type: String): ShadowLevels {
        return when (type) {
            SHADOW_LEVEL_1 -> {
                LEVEL1
            }
            SHADOW_LEVEL_2 -> {
                LEVEL2
            }
            SHADOW_LEVEL_3 -> {
                LEVEL3
            }
            SHADOW_LEVEL_4 -> {
                LEVEL4
            }
            SHADOW_CUSTOM -> {
                CUSTOM
            }
            else -> {
                LEVEL1
            }
        }
    }

    /**
     * Only the exact text "internal" gives INTERNAL; "external", "Internal" or any other text
     * gives EXTERNAL.
     */
    private fun getPositionFromString(position: String): ShadowPosition {
        return if (position == SHADOW_POSITION_EXTERNAL) {
            EXTERNAL
        } else if (position == SHADOW_POSITION_INTERNAL) {
            INTERNAL
        } else {
            ShadowPosition.EXTERNAL
        }
    }
}
