/*
 * Holds the look of one UI state: background, border, three text colors, shadow and left and right
 * icons. The JSON constructor first takes every field from a fallback state, then replaces only
 * those present in the node, so missing keys inherit the fallback's values. The copy constructor
 * builds new background, border, shadow and icon objects from the source and copies the colors as
 * plain ints. setIconsKey overwrites both icon keys, and either key it is not given is set to its
 * default text.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings.getColor
import com.obvizo.v2.data.Settings.getObject
import java.io.Serializable

class GBSettingsState : Serializable {
    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"
    private val JSON_FONT_COLOR = "fontColor"
    private val JSON_TITLE_COLOR = "titleColor"
    private val JSON_HELPER_COLOR = "helperColor"
    private val JSON_SHADOW = "shadow"
    private val JSON_ICONRIGHT = "iconRight"
    private val JSON_ICONLEFT = "iconLeft"

    var background: GBSettingsBackground = GBSettingsHelper.buildDefaultSettingsBackground()
    var border: GBSettingsBorder = GBSettingsBorder()
    var fontColor = Color.WHITE
    var titleColor = Color.WHITE
    var helperColor = Color.WHITE
    var shadow: GBSettingsShadow = GBSettingsShadow()
    /**
     * These icon defaults read fontColor, so fontColor must stay declared above them. If they came
     * first, they would see the uninitialised value 0.
     */
    var iconRight: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)
    var iconLeft: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)

    constructor()

    /**
     * The fallback's objects are taken as they are, not copied, except the icons, which are copied
     * so the icon colors set below stay on this state's own icons.
     */
    constructor(jsonNode: JsonNode?, fallbackGBSettingsState: GBSettingsState) {
        with(fallbackGBSettingsState) {
            this@GBSettingsState.background = background
            this@GBSettingsState.border = border
            this@GBSettingsState.fontColor = fontColor
            this@GBSettingsState.titleColor = titleColor
            this@GBSettingsState.helperColor = helperColor
            this@GBSettingsState.shadow = shadow
            this@GBSettingsState.iconRight = GBIcon(iconRight)
            this@GBSettingsState.iconLeft = GBIcon(iconLeft)
        }

        if (jsonNode != null) {
            // A new background is parsed against a freshly built default, not against the
            // fallback's background.
            getObject(jsonNode, JSON_BACKGROUND)?.let {
                background = GBSettingsBackground(
                    jsonNode = it,
                    defaultBackground = GBSettingsHelper.buildDefaultSettingsBackground()
                )
            }

            // With no border key, this state keeps the very border instance of the fallback.
            getObject(jsonNode, JSON_BORDER)?.let {
                border = GBSettingsBorder(it)
            }

            // The font color is applied to the copied icons, so icons follow the text color unless
            // an icon object below replaces them. For example, a node with only fontColor red
            // gives both icons red.
            val fontColor = getColor(jsonNode, JSON_FONT_COLOR, fallbackGBSettingsState.fontColor)
            iconLeft.color = fontColor
            iconRight.color = fontColor
            this.fontColor = fontColor

            helperColor = getColor(jsonNode, JSON_HELPER_COLOR, fallbackGBSettingsState.helperColor)
            titleColor = getColor(jsonNode, JSON_TITLE_COLOR, fallbackGBSettingsState.titleColor)

            // With no shadow key, the fallback's shadow instance stays shared with this state.
            getObject(jsonNode, JSON_SHADOW)?.let {
                shadow = GBSettingsShadow(it)
            }

            // A given icon object replaces the recoloured copy entirely. Its fallback icon uses
            // the fallback state's icon color, not the fontColor just read.
            getObject(jsonNode, JSON_ICONRIGHT)?.let {
                iconRight = GBIcon(
                    jsonNode = it,
                    fallbackGBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fallbackGBSettingsState.iconRight.color)
                )
            }

            getObject(jsonNode, JSON_ICONLEFT)?.let {
                iconLeft = GBIcon(
                    jsonNode = it,
                    fallbackGBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fallbackGBSettingsState.iconLeft.color)
                )
            }
        }
    }

    constructor(gbSettingsState: GBSettingsState) {
        background = GBSettingsBackground(gbSettingsState.background)
        border = GBSettingsBorder(gbSettingsState.border)
        fontColor = gbSettingsState.fontColor
        titleColor = gbSettingsState.titleColor
        helperColor = gbSettingsState.helperColor
        shadow = GBSettingsShadow(gbSettingsState.shadow)
        iconRight = GBIcon(gbSettingsState.iconRight)
        iconLeft = GBIcon(gbSettingsState.iconLeft)
    }

    /**
     * Calling this with no arguments resets both keys to the default text.
     */
    fun setIconsKey(iconLeftKey: String = "", iconRightKey: String = "") {
        iconLeft.iconKey = iconLeftKey
        iconRight.iconKey = iconRightKey
    }
}
