/*
 * Reads an optional Android haptic pattern string from a JSON node. A null node leaves it empty,
 * and only this class can reassign it.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBSettingsHapticFeedback(jsonNode: JsonNode?) {
    private val HAPTIC_PATTERN_ANDROID = "hapticPatternAndroid"
    var hapticPatternAndroid: String = ""
        private set

    init {
        if (jsonNode != null) {
            hapticPatternAndroid = Settings.getString(jsonNode, HAPTIC_PATTERN_ANDROID, "")
        }
    }
}
