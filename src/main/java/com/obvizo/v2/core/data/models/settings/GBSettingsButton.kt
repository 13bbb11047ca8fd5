/*
 * Holds a button's title font, border colour, shape style and background, read from a settings
 * node. It also records whether that node was there. isSettingsValid is false only when validation
 * is on and no node was given. A button built with the no-arg constructor has no title font, so
 * its title colour falls back to black.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings.getColor
import com.obvizo.v2.data.Settings.getObject
import com.obvizo.v2.data.Settings.getString
import com.obvizo.v2.data.SettingsConstants
import java.io.Serializable

/**
 * A button of the settings: {"titleFont": {...}, "borderColor": ..., "style": "square" |
 * "squarerounded" | "rounded", "background": {...}}.
 */
class GBSettingsButton : Serializable {
    var titleFont: GBSettingsFont? = null
    var borderColor = Color.TRANSPARENT
    var style = SettingsConstants.ButtonStyleV2.SQUARE
    var background = GBSettingsBackground()
    /** Whether the settings held this button; buttons built by code set it false. */
    var shouldValidateJson = true
    /**
     * This is set only by the JSON constructor, and only when the node is non-null.
     */
    private var isPresent = false

    /**
     * For example, with validation left on and a null node, isPresent stays false, so the button
     * reports invalid settings.
     */
    val isSettingsValid: Boolean
        get() = !shouldValidateJson || isPresent

    /**
     * Without a title font the title colour is black.
     */
    val titleColor: Int
        get() = titleFont?.color ?: Color.BLACK

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            isPresent = true
            // Whenever a node is given, the title font is built, even if the node has no titleFont
            // object. titleColor then reads the colour of that font.
            titleFont = GBSettingsFont(getObject(jsonNode, "titleFont"))
            borderColor = getColor(jsonNode, "borderColor", borderColor)
            // The match is exact and case-sensitive, so an unknown or differently-cased value such
            // as "Rounded" gives SQUARE.
            style = when (getString(jsonNode, "style", "square")) {
                "rounded" -> SettingsConstants.ButtonStyleV2.ROUNDED
                "squarerounded" -> SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED
                else -> SettingsConstants.ButtonStyleV2.SQUARE
            }
            // The background is rebuilt from the node's background object, with a fresh default
            // behind it.
            background = GBSettingsBackground(getObject(jsonNode, "background"))
        }
    }
}
