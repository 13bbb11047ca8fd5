/*
 * Gathers the visual settings of a text field: the header, title, helper and input fonts,
 * background, border, size, shape, layout, error color, both icons, shadow, and the focus,
 * complete and disabled states. It builds them either from another instance or from a JSON node.
 * The JSON constructor first fills all fields with defaults, then, when the node is not null,
 * reads each key again against a default of its own. Order matters in both passes: size is set
 * before the three size-dependent fonts, the icons take the input font color, and the states are
 * built from the background, border, colors, shadow and icons already set.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsField : Serializable {
    private val JSON_HEADERTITLEFONT = "headerTitleFont"
    private val JSON_HEADERHELPERFONT = "headerHelperFont"
    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"
    private val JSON_FONT = "font"
    private val JSON_HELPERFONT = "helperFont"
    private val JSON_TITLEFONT = "titleFont"
    private val JSON_SHAPE = "shape"
    private val JSON_SIZE = "size"
    private val JSON_LAYOUT = "layout"
    private val JSON_ERRORCOLOR = "errorColor"
    private val JSON_ICONRIGHT = "iconRight"
    private val JSON_ICONLEFT = "iconLeft"
    private val JSON_SHADOW = "shadow"
    private val JSON_FOCUS = "focus"
    private val JSON_COMPLETE = "complete"
    private val JSON_DISABLED = "disabled"

    /**
     * Both constructors assign every lateinit field, so none is read uninitialized after
     * construction.
     */
    lateinit var headerTitleFont: GBSettingsFont
    lateinit var headerHelperFont: GBSettingsFont
    lateinit var background: GBSettingsBackground
    lateinit var border: GBSettingsBorder
    lateinit var size: GBUITextFieldDimension.FieldSize
    lateinit var font: GBSettingsFont
    lateinit var helperFont: GBSettingsFont
    lateinit var titleFont: GBSettingsFont
    lateinit var shape: GBSettingsShape
    lateinit var layout: String
    var errorColor: Int = 0

    lateinit var iconRight: GBIcon
    lateinit var iconLeft: GBIcon

    lateinit var shadow: GBSettingsShadow

    lateinit var focus: GBSettingsState
    lateinit var complete: GBSettingsState
    lateinit var disabled: GBSettingsState

    /**
     * Writes into the icon objects this instance holds. Calling it with no arguments sets both
     * keys to empty strings.
     */
    fun setIconsKey(iconLeftKey: String = "", iconRightKey: String = "") {
        iconLeft.iconKey = iconLeftKey
        iconRight.iconKey = iconRightKey
    }

    /**
     * Maps "small", "medium" and "large" to the matching size. The comparison is exact, so
     * "Small", "xl" or an empty string all fall back to SMALL.
     */
    private fun getFieldSizeForString(fieldSize: String): GBUITextFieldDimension.FieldSize {
        return if (fieldSize == FIELDS_SIZE_SMALL) {
            GBUITextFieldDimension.FieldSize.SMALL
        } else if (fieldSize == FIELDS_SIZE_MEDIUM) {
            GBUITextFieldDimension.FieldSize.MEDIUM
        } else if (fieldSize == FIELDS_SIZE_LARGE) {
            GBUITextFieldDimension.FieldSize.LARGE
        } else {
            GBUITextFieldDimension.FieldSize.SMALL
        }
    }

    /**
     * Each nested settings object is passed to its own type's constructor. Size, layout and
     * errorColor are assigned directly. Because new GBIcon objects are built here, setIconsKey on
     * the new instance changes its own icons, not those of the source.
     */
    constructor(gbSettingsField: GBSettingsField) {
        this.headerTitleFont = GBSettingsFont(gbSettingsField.headerTitleFont)
        this.headerHelperFont = GBSettingsFont(gbSettingsField.headerHelperFont)
        this.background = GBSettingsBackground(gbSettingsField.background)
        this.border = GBSettingsBorder(gbSettingsField.border)
        this.size = gbSettingsField.size
        this.font = GBSettingsFont(gbSettingsField.font)
        this.helperFont = GBSettingsFont(gbSettingsField.helperFont)
        this.titleFont = GBSettingsFont(gbSettingsField.titleFont)
        this.shape = GBSettingsShape(gbSettingsField.shape)
        this.layout = gbSettingsField.layout
        this.errorColor = gbSettingsField.errorColor
        this.iconRight = GBIcon(gbSettingsField.iconRight)
        this.iconLeft = GBIcon(gbSettingsField.iconLeft)
        this.shadow = GBSettingsShadow(gbSettingsField.shadow)
        this.focus = GBSettingsState(gbSettingsField.focus)
        this.complete = GBSettingsState(gbSettingsField.complete)
        this.disabled = GBSettingsState(gbSettingsField.disabled)
    }

    /**
     * A null node leaves the object with the defaults assigned in this first block.
     */
    constructor(jsonNode: JsonNode?) {
        this.headerTitleFont = GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
        this.headerHelperFont = GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
        this.background = GBSettingsHelper.buildDefaultSettingsBackground()
        this.border = GBSettingsBorder()
        this.size = GBUITextFieldDimension.FieldSize.SMALL
        // The input, helper and title font defaults depend on size, which is why size is assigned
        // first.
        this.font = GBSettingsHelper.buildDefaultSettingsFont(this.size)
        this.helperFont = GBSettingsHelper.buildDefaultSettingsHelperFont(this.size)
        this.titleFont = GBSettingsHelper.buildDefaultSettingsTitleFont(this.size)
        this.shape = GBSettingsShape()
        this.layout = FIELDS_TITLEUP
        this.errorColor = GBSettingsHelper.DEFAULT_ERROR_COLOR
        // Both icons default to the input font's color.
        this.iconRight = GBSettingsHelper.buildDefaultSettingsIcon(this.font.color)
        this.iconLeft = GBSettingsHelper.buildDefaultSettingsIcon(this.font.color)
        this.shadow = GBSettingsShadow()
        // Each state gets its own builder call, fed the background, border, font colors, shadow
        // and icons assigned above.
        this.focus = GBSettingsHelper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, this.iconLeft, this.iconRight)
        this.complete = GBSettingsHelper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, this.iconLeft, this.iconRight)
        this.disabled = GBSettingsHelper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, this.iconLeft, this.iconRight)

        if (jsonNode != null) {
            this.headerTitleFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_HEADERTITLEFONT), GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()).build()
            this.headerHelperFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_HEADERHELPERFONT), GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()).build()
            this.background = GBSettingsBackground(Settings.getObject(jsonNode, JSON_BACKGROUND), GBSettingsHelper.buildDefaultSettingsBackground())
            this.border = GBSettingsBorder(Settings.getObject(jsonNode, JSON_BORDER), GBSettingsBorder())
            // A missing size key falls back to "small". For example, "medium" yields MEDIUM, which
            // then selects the medium defaults for the three fonts below.
            val sizeString = Settings.getString(jsonNode, JSON_SIZE, FIELDS_SIZE_SMALL)
            this.size = getFieldSizeForString(sizeString)
            this.font = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_FONT), GBSettingsHelper.buildDefaultSettingsFont(this.size)).build()
            this.helperFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_HELPERFONT), GBSettingsHelper.buildDefaultSettingsHelperFont(this.size)).build()
            this.titleFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_TITLEFONT), GBSettingsHelper.buildDefaultSettingsTitleFont(this.size)).build()
            // Shape and shadow are built from their sub-nodes alone, with no separate default
            // passed.
            this.shape = GBSettingsShape(Settings.getObject(jsonNode, JSON_SHAPE))
            this.layout = Settings.getString(jsonNode, JSON_LAYOUT, FIELDS_TITLEUP)
            this.errorColor = Settings.getColor(jsonNode, JSON_ERRORCOLOR, GBSettingsHelper.DEFAULT_ERROR_COLOR)
            this.iconLeft = GBIcon(Settings.getObject(jsonNode, JSON_ICONLEFT), GBSettingsHelper.buildDefaultSettingsIcon(this.font.color))
            this.iconRight = GBIcon(Settings.getObject(jsonNode, JSON_ICONRIGHT), GBSettingsHelper.buildDefaultSettingsIcon(this.font.color))
            this.shadow = GBSettingsShadow(Settings.getObject(jsonNode, JSON_SHADOW))
            // The state defaults are passed the JSON-resolved background, border, colors, shadow
            // and icons. Moving these lines above any of those assignments would feed them the
            // first-pass defaults instead.
            this.focus = GBSettingsState(Settings.getObject(jsonNode, JSON_FOCUS), GBSettingsHelper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, this.iconLeft, this.iconRight))
            this.complete = GBSettingsState(Settings.getObject(jsonNode, JSON_COMPLETE), GBSettingsHelper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, this.iconLeft, this.iconRight))
            this.disabled = GBSettingsState(Settings.getObject(jsonNode, JSON_DISABLED), GBSettingsHelper.buildDefaultSettingsState(this.background, this.border, this.font.color, this.helperFont.color, this.titleFont.color, this.shadow, this.iconLeft, this.iconRight))
        }
    }

    /**
     * The size strings are only used by getFieldSizeForString. The two layout values are public,
     * and FIELDS_TITLEUP is the fallback layout.
     */
    companion object {
        private val FIELDS_SIZE_SMALL = "small"
        private val FIELDS_SIZE_MEDIUM = "medium"
        private val FIELDS_SIZE_LARGE = "large"

        val FIELDS_TITLEIN = "titlein"
        val FIELDS_TITLEUP = "titleup"
    }
}
