/*
 * Supplies default settings objects for text fields and turns parsed settings into the style
 * objects that the GBUI kit renders. The buildDefault methods return new settings values filled
 * from private color and size constants. The three size-based font builders map a FieldSize to one
 * tier of sizes. The build*Style methods read a GBSettingsField or GBSettingsSelectionBox and hand
 * each part (shape, fonts, border, background, icons, shadow, per-state styles) to
 * GBUISettingsHelper, then set the error color and a left or right alignment from isRtl. The
 * object holds only vals, so its methods can be called in any order.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStateStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.GBIcon

/**
 * Helper object building default settings and converting settings into GBUI styles
 */
object GBSettingsHelper {
    /**
     * The only public default here; every other color and size below is private to this object,
     * and each parseColor call runs once, when the object is first initialised.
     */
    val DEFAULT_ERROR_COLOR = Color.parseColor("#ea3c2a")

    private val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#ffffff")
    private val DEFAULT_FONT_COLOR = Color.parseColor("#888888")
    private val DEFAULT_FONT_HELPER_COLOR = Color.parseColor("#666666")
    private val DEFAULT_FONT_TITLE_COLOR = Color.parseColor("#666666")

    /**
     * Sizes come in three tiers (SMALL, MEDIUM, LARGE), each with a text, helper and title value;
     * helper and title share the same number in every tier, so SMALL gives 14/11/11, MEDIUM
     * 16/12/12 and LARGE 19/13/13.
     */
    private val DEFAULT_SMALL_FONT_SIZE = 14
    private val DEFAULT_SMALL_HELPER_FONT_SIZE = 11
    private val DEFAULT_SMALL_TITLE_FONT_SIZE = 11

    private val DEFAULT_MEDIUM_FONT_SIZE = 16
    private val DEFAULT_MEDIUM_HELPER_FONT_SIZE = 12
    private val DEFAULT_MEDIUM_TITLE_FONT_SIZE = 12

    private val DEFAULT_LARGE_FONT_SIZE = 19
    private val DEFAULT_LARGE_HELPER_FONT_SIZE = 13
    private val DEFAULT_LARGE_TITLE_FONT_SIZE = 13


    /**
     * Builds an empty header title font
     */
    fun buildDefaultSettingsHeaderTitleFont(): GBSettingsFont {
        // The header title takes the MEDIUM text size (16) with the general font color, not the
        // title color or title sizes used by buildDefaultSettingsTitleFont.
        return GBSettingsFont("", "", DEFAULT_FONT_COLOR, DEFAULT_MEDIUM_FONT_SIZE)
    }

    /**
     * Builds an empty header helper font
     */
    fun buildDefaultSettingsHeaderHelperFont(): GBSettingsFont {
        // The header helper takes the SMALL text size (14) rather than a helper-tier size, paired
        // with the helper color.
        return GBSettingsFont("", "", DEFAULT_FONT_HELPER_COLOR, DEFAULT_SMALL_FONT_SIZE)
    }

    /**
     * Builds an empty background
     */
    fun buildDefaultSettingsBackground(): GBSettingsBackground {
        // The nested image and the color are set inside apply, so the caller gets a background
        // whose image, opacity (1f, fully opaque) and color are all filled in.
        return GBSettingsBackground().apply {
            image = GBSettingsImage().apply {
                imageUrl = ""
            }
            opacity = 1f
            color = DEFAULT_BACKGROUND_COLOR
        }
    }

    /**
     * Builds the default font based on the component size
     *
     * @param size
     */
    fun buildDefaultSettingsFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        // Any FieldSize value other than the three listed falls back to the SMALL tier; for
        // example MEDIUM gives 16 and LARGE gives 19.
        val fontSize = when (size) {
            GBUITextFieldDimension.FieldSize.SMALL -> DEFAULT_SMALL_FONT_SIZE
            GBUITextFieldDimension.FieldSize.MEDIUM -> DEFAULT_MEDIUM_FONT_SIZE
            GBUITextFieldDimension.FieldSize.LARGE -> DEFAULT_LARGE_FONT_SIZE
            else -> DEFAULT_SMALL_FONT_SIZE
        }
        return GBSettingsFont("", "", DEFAULT_FONT_COLOR, fontSize)
    }

    /**
     * Builds the helper font based on the component size
     *
     * @param size
     */
    fun buildDefaultSettingsHelperFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        // Same mapping as buildDefaultSettingsFont but over the helper tier, so SMALL gives 11,
        // MEDIUM 12 and LARGE 13, and any other value gives 11.
        val fontSize = when (size) {
            GBUITextFieldDimension.FieldSize.SMALL -> DEFAULT_SMALL_HELPER_FONT_SIZE
            GBUITextFieldDimension.FieldSize.MEDIUM -> DEFAULT_MEDIUM_HELPER_FONT_SIZE
            GBUITextFieldDimension.FieldSize.LARGE -> DEFAULT_LARGE_HELPER_FONT_SIZE
            else -> DEFAULT_SMALL_HELPER_FONT_SIZE
        }
        return GBSettingsFont("", "", DEFAULT_FONT_HELPER_COLOR, fontSize)
    }

    /**
     * Builds the title font based on the component size
     *
     * @param size
     */
    fun buildDefaultSettingsTitleFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        // Title sizes match the helper sizes tier for tier; only the color constant differs, and
        // it holds the same hex string as the helper color.
        val fontSize = when (size) {
            GBUITextFieldDimension.FieldSize.SMALL -> DEFAULT_SMALL_TITLE_FONT_SIZE
            GBUITextFieldDimension.FieldSize.MEDIUM -> DEFAULT_MEDIUM_TITLE_FONT_SIZE
            GBUITextFieldDimension.FieldSize.LARGE -> DEFAULT_LARGE_TITLE_FONT_SIZE
            else -> DEFAULT_SMALL_TITLE_FONT_SIZE
        }
        return GBSettingsFont("", "", DEFAULT_FONT_TITLE_COLOR, fontSize)
    }

    /**
     * Builds a default icon with the given color
     */
    fun buildDefaultSettingsIcon(iconColor: Int): GBIcon {
        // Only the color is set; every other icon property keeps whatever GBIcon() starts with.
        return GBIcon().apply {
            color = iconColor
        }
    }

    /**
     * Builds a state from copies of the given defaults
     */
    fun buildDefaultSettingsState(
        defaultBackground: GBSettingsBackground,
        defaultBorder: GBSettingsBorder,
        defaultFontColor: Int,
        defaultHelperColor: Int,
        defaultTitleColor: Int,
        defaultShadow: GBSettingsShadow,
        defaultIconLeft: GBIcon,
        defaultIconRight: GBIcon,
    ): GBSettingsState {
        // Each object default is passed through its type's one-argument constructor instead of
        // being assigned directly, while the three color ints are assigned as they are; the right
        // icon comes from defaultIconRight and the left from defaultIconLeft.
        return GBSettingsState().apply {
            background = GBSettingsBackground(defaultBackground)
            border = GBSettingsBorder(defaultBorder)
            fontColor = defaultFontColor
            helperColor = defaultHelperColor
            titleColor = defaultTitleColor
            shadow = GBSettingsShadow(defaultShadow)
            iconRight = GBIcon(defaultIconRight)
            iconLeft = GBIcon(defaultIconLeft)
        }
    }

    /**
     * Builds a GBUIFieldStyle from a GBSettingsField
     *
     * @param gbSettingsField
     */
    fun buildGBFieldStyle(gbSettingsField: GBSettingsField, isRtl: Boolean): GBUIFieldStyle {
        return GBUIFieldStyle().apply {
            // The field size comes straight from the settings; the two further arguments are
            // always 0 here.
            fieldDimension = GBUITextFieldDimension(gbSettingsField.size, 0, 0)
            fieldShape = GBUISettingsHelper.buildGBUIShape(gbSettingsField.shape)
            font = GBUISettingsHelper.buildGBUIFont(gbSettingsField.font)
            helperFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.helperFont)
            titleFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.titleFont)
            borderStyle = GBUISettingsHelper.buildGBUIBorder(gbSettingsField.border)
            backgroundStyle = GBUISettingsHelper.buildGBUIBackground(gbSettingsField.background)
            // Both icons are always assigned through buildNonNullGBUIIcon, whatever the settings
            // hold, unlike buildGBFieldStyleV2, which checks isValid first.
            iconLeft = GBUISettingsHelper.buildNonNullGBUIIcon(gbSettingsField.iconLeft)
            iconRight = GBUISettingsHelper.buildNonNullGBUIIcon(gbSettingsField.iconRight)
            shadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsField.shadow)
            // Focus, complete and disabled styles each receive the field's own text, helper and
            // title fonts alongside the state settings, so a state style is built against the same
            // base fonts as the default style.
            focusStyle =
                GBUISettingsHelper.buildGBUISettingsState(
                    gbSettingsField.focus,
                    gbSettingsField.font,
                    gbSettingsField.helperFont,
                    gbSettingsField.titleFont
                )
            completeStyle =
                GBUISettingsHelper.buildGBUISettingsState(
                    gbSettingsField.complete,
                    gbSettingsField.font,
                    gbSettingsField.helperFont,
                    gbSettingsField.titleFont
                )
            disableStyle = GBUISettingsHelper.buildGBUISettingsState(
                gbSettingsField.disabled,
                gbSettingsField.font,
                gbSettingsField.helperFont,
                gbSettingsField.titleFont
            )
            errorColor = GBUIColor(gbSettingsField.errorColor)
            // Only two alignments are produced: RIGHT when isRtl is true, LEFT otherwise.
            fieldAlignment = if (isRtl) {
                GBUIFieldStyle.FieldAlignment.RIGHT
            } else {
                GBUIFieldStyle.FieldAlignment.LEFT
            }
        }
    }

    /**
     * Builds a GBUIFieldStyle from a GBSettingsField, sizing the title like the text when it sits inside the field
     *
     * @param gbSettingsField
     */
    fun buildGBFieldStyleV2(
        gbSettingsField: GBSettingsField,
        layoutType: GBUITextFieldStyleBuilder.FieldLayoutType,
        isRtl: Boolean,
    ): GBUIFieldStyle {
        return GBUIFieldStyle().apply {
            fieldDimension = GBUITextFieldDimension(gbSettingsField.size, 0, 0)
            fieldShape = GBUISettingsHelper.buildGBUIShape(gbSettingsField.shape)

            font = GBUISettingsHelper.buildGBUIFont(gbSettingsField.font)
            helperFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.helperFont)
            titleFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.titleFont)
            // Must run after font and titleFont are both built; with TITLEIN a medium text font of
            // size 16 makes the title 16 as well. If either built font is null, the safe calls
            // skip the change.
            if (layoutType == GBUITextFieldStyleBuilder.FieldLayoutType.TITLEIN) {
                font?.let {
                    titleFont?.size = it.size
                }
            }

            borderStyle = GBUISettingsHelper.buildGBUIBorder(gbSettingsField.border)
            backgroundStyle = GBUISettingsHelper.buildGBUIBackground(gbSettingsField.background)
            // An icon is assigned only when isValid() returns true; otherwise the style keeps the
            // icon that GBUIFieldStyle() starts with.
            if (gbSettingsField.iconLeft.isValid()) {
                iconLeft = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconLeft)
            }
            if (gbSettingsField.iconRight.isValid()) {
                iconRight = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconRight)
            }
            shadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsField.shadow)
            // The state builders get the raw gbSettingsField.titleFont, so the TITLEIN size change
            // above applies only to the base titleFont and not to the focus, complete or disabled
            // styles.
            focusStyle =
                GBUISettingsHelper.buildGBUISettingsStateV2(
                    gbSettingsField.focus,
                    gbSettingsField.font,
                    gbSettingsField.helperFont,
                    gbSettingsField.titleFont
                )
            completeStyle =
                GBUISettingsHelper.buildGBUISettingsStateV2(
                    gbSettingsField.complete,
                    gbSettingsField.font,
                    gbSettingsField.helperFont,
                    gbSettingsField.titleFont
                )
            disableStyle = GBUISettingsHelper.buildGBUISettingsStateV2(
                gbSettingsField.disabled,
                gbSettingsField.font,
                gbSettingsField.helperFont,
                gbSettingsField.titleFont
            )
            errorColor = GBUIColor(gbSettingsField.errorColor)
            fieldAlignment = if (isRtl) {
                GBUIFieldStyle.FieldAlignment.RIGHT
            } else {
                GBUIFieldStyle.FieldAlignment.LEFT
            }
        }
    }

    /**
     * Builds the selection box field style from the selection box settings
     *
     * @param style
     */
    fun buildGBSelectionBoxFieldStyle(
        style: GBSettingsSelectionBox,
        isRtl: Boolean
    ): GBUISelectionBoxStyle {
        return GBUISelectionBoxStyle().apply {
            font = GBUISettingsHelper.buildGBUIFont(style.textFont)
            color = style.color
            // Looks up the dimension by the exact string form of style.size; if that string names
            // no GBUISelectionBoxDimension constant, valueOf throws IllegalArgumentException and
            // the whole style build fails.
            boxDimension = GBUISelectionBoxStyle.GBUISelectionBoxDimension.valueOf(
                style.size.toString()
            )
            shape = GBUISettingsHelper.buildGBUIShape(
                gbSettingsShape = style.shape
            )
            // The selected state is built from the same textFont as the unselected style, with
            // only its text color and box color replaced.
            selectedState = buildGBSelectionBoxSelectedFieldStyle(
                style.selectedState,
                style.textFont
            )
            fieldAlignment = if (isRtl) {
                GBUIFieldStyle.FieldAlignment.RIGHT
            } else {
                GBUIFieldStyle.FieldAlignment.LEFT
            }
        }
    }

    /**
     * Builds the selection box selected state style from the state settings and the text font
     *
     * @param stateStyle
     * @param font
     */
    fun buildGBSelectionBoxSelectedFieldStyle(
        stateStyle: GBSettingsSelectionBoxState,
        font: GBSettingsFont
    ): GBUISelectionBoxStateStyle {
        return GBUISelectionBoxStateStyle().apply {
            this.font = GBUISettingsHelper.buildGBUIFont(font)
            // Runs after the font is built so that the state's text color overrides the color from
            // the settings font; if the builder returned null, the safe call skips it.
            this.font?.color = stateStyle.textColor
            this.color = stateStyle.color
        }
    }
}
