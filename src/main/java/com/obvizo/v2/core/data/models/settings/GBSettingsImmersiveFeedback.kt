/*
 * Reads haptic, sound and motion feedback settings from a JSON node into read-only properties: a
 * key string and an enabled flag for each channel. With a null node, every key stays empty and
 * every flag stays false.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBSettingsImmersiveFeedback(
    jsonNode: JsonNode?
) {
    private val HAPTIC_KEY = "hapticKey"
    private val HAPTIC_ENABLED = "hapticEnabled"
    private val SOUND = "sound"
    private val SOUND_ENABLED = "soundEnabled"
    private val MOTION = "motion"
    private val MOTION_ENABLED = "motionEnabled"

    var hapticKey: String = ""
    private set

    var soundKey: String = ""
    private set

    var motionKey: String = ""
    private set

    var hapticEnabled: Boolean = false
    private set

    var soundEnabled: Boolean = false
    private set

    var motionEnabled: Boolean = false
    private set

    init {
        jsonNode?.let {
            hapticKey = Settings.getString(it, HAPTIC_KEY, "")
            hapticEnabled = Settings.getBool(it, HAPTIC_ENABLED, false)
            // The sound and motion keys are read from the "sound" and "motion" fields, not from
            // fields ending in "Key" as the haptic key is.
            soundKey = Settings.getString(it, SOUND, "")
            soundEnabled = Settings.getBool(it, SOUND_ENABLED, false)
            motionKey = Settings.getString(it, MOTION, "")
            motionEnabled = Settings.getBool(it, MOTION_ENABLED, false)
        }
    }
}
