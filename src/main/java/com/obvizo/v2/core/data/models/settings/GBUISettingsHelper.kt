/*
 * Converts the app's settings models (font, background, gradient, image, icon, shape, border,
 * shadow, offset and text-field state) into the UI kit's style objects. The builders call each
 * other. A background is built from its gradient and image, and a text-field state style is built
 * from background, border, three fonts, shadow and two icons. Images and icons take their bitmaps
 * from `DataManager` when one is available. Some builders write into the settings objects they
 * receive, so callers share those changes.
 */
package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIOffset
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon

object GBUISettingsHelper {

    fun buildGBUIFont(gbSettingsFont: GBSettingsFont): GBUIFont {
        // The settings size is converted to Float because the kit font takes a float size.
        return GBUIFont(gbSettingsFont.typeFace, GBUIColor(gbSettingsFont.color), gbSettingsFont.size.toFloat())
    }

    fun buildGBUIBackground(gbSettingsBackground: GBSettingsBackground): GBUIBackgroundV2 {
        return GBUIBackgroundV2(GBUIColor(gbSettingsBackground.color), gbSettingsBackground.opacity,
                buildGBUIGradient(gbSettingsBackground.gradient), buildGBUIImage(gbSettingsBackground.image))
    }

    fun buildGBUIGradient(gbSettingsGradient: GBSettingsGradient): GBUIGradient {
        return GBUIGradient(gbSettingsGradient.isEnabled, gbSettingsGradient.colors, gbSettingsGradient.startPointX,
                gbSettingsGradient.startPointY, gbSettingsGradient.endPointX, gbSettingsGradient.endPointY, buildGBUIGradientType(gbSettingsGradient.gradientType))
    }

    /**
     * Prefers the bitmap that `DataManager` returns for the URL. If none is returned, it builds
     * the image from the URL string instead.
     */
    fun buildGBUIImage(gbSettingsImage: GBSettingsImage): GBUIImage {
        // A null or empty URL is written back as "" on the passed object, so the caller's model
        // changes and the image is built from "".
        if (gbSettingsImage.imageUrl.isNullOrEmpty()) {
            gbSettingsImage.imageUrl = ""
        } else {
            DataManager.instance().getSettingsBitmap(gbSettingsImage.imageUrl)?.let {
                return GBUIImage(it)
            }
        }
        return GBUIImage(gbSettingsImage.imageUrl)
    }

    /**
     * Always returns an icon. Its image gets a bitmap from `DataManager` only when `iconKey`
     * passes `isStringValid`; otherwise the image is built from a fresh `GBSettingsImage`.
     */
    fun buildNonNullGBUIIcon(gbIcon: GBIcon): GBUIIcon {
        val image = buildGBUIImage(GBSettingsImage())
        if (Utils.isStringValid(gbIcon.iconKey)) {
            image.bitmap = DataManager.instance().getSettingsIcon(gbIcon)
        }
        return GBUIIcon(image = image)
    }

    /**
     * The nullable counterpart: it returns null instead of an icon without a bitmap when `iconKey`
     * is not valid.
     */
    fun buildGBUIIcon(gbIcon: GBIcon): GBUIIcon? {
        if (Utils.isStringValid(gbIcon.iconKey)) {
            return GBUIIcon(image = buildGBUIImage(GBSettingsImage()).apply {
                bitmap = DataManager.instance().getSettingsIcon(gbIcon)
            })
        }
        return null
    }

    fun buildGBUIShape(gbSettingsShape: GBSettingsShape): GBUIShape {
        return GBUIShape(gbSettingsShape.type, gbSettingsShape.radius)
    }

    fun GBSettingsShape.toGBUIShape(): GBUIShape {
        return buildGBUIShape(this)
    }

    fun buildGBUIBorder(gbSettingsBorder: GBSettingsBorder): GBUIBorderStyleV2 {
        return GBUIBorderStyleV2(gbSettingsBorder.size, GBUIColor(gbSettingsBorder.color))
    }

    fun buildGBUIShadow(gbSettingsShadow: GBSettingsShadow): GBUIShadow {
        // Only the CUSTOM level passes offset, blur and opacity. Every other level passes only
        // enabled, type, position and colour, leaving the rest to the kit.
        return if (gbSettingsShadow.type == GBUIShadow.ShadowLevels.CUSTOM) {
            GBUIShadow(gbSettingsShadow.isEnabled, gbSettingsShadow.position, GBUIColor(gbSettingsShadow.color),
                    buildGBUIOffset(gbSettingsShadow.offset), gbSettingsShadow.blur, gbSettingsShadow.opacity)
        } else {
            GBUIShadow(gbSettingsShadow.isEnabled, gbSettingsShadow.type, gbSettingsShadow.position,
                    GBUIColor(gbSettingsShadow.color))
        }
    }

    fun buildGBUIOffset(gbSettingsOffset: GBSettingsOffset): GBUIOffset {
        return GBUIOffset(gbSettingsOffset.x, gbSettingsOffset.y)
    }

    /**
     * Overwrites the colour of the three passed fonts with the state's font, helper and title
     * colours. The caller's font objects therefore keep the colours of the last state built.
     */
    fun buildGBUISettingsState(gbSettingsState: GBSettingsState, gbSettingsFont: GBSettingsFont,
                               gbSettingsHelperFont: GBSettingsFont, gbSettingsTitleFont: GBSettingsFont): GBUITextFieldStateStyle {
        gbSettingsFont.color = gbSettingsState.fontColor
        gbSettingsHelperFont.color = gbSettingsState.helperColor
        gbSettingsTitleFont.color = gbSettingsState.titleColor
        // The kit constructor takes the title font before the helper font, which is the reverse of
        // this method's parameter order.
        return GBUITextFieldStateStyle(buildGBUIBackground(gbSettingsState.background), buildGBUIBorder(gbSettingsState.border), buildGBUIFont(gbSettingsFont),
                buildGBUIFont(gbSettingsTitleFont), buildGBUIFont(gbSettingsHelperFont), buildGBUIShadow(gbSettingsState.shadow),
                buildNonNullGBUIIcon(gbSettingsState.iconLeft), buildNonNullGBUIIcon(gbSettingsState.iconRight))
    }

    /**
     * Same as `buildGBUISettingsState`, except that an icon without a valid key becomes null
     * instead of an empty icon.
     */
    fun buildGBUISettingsStateV2(gbSettingsState: GBSettingsState, gbSettingsFont: GBSettingsFont,
                                 gbSettingsHelperFont: GBSettingsFont, gbSettingsTitleFont: GBSettingsFont): GBUITextFieldStateStyle {
        gbSettingsFont.color = gbSettingsState.fontColor
        gbSettingsHelperFont.color = gbSettingsState.helperColor
        gbSettingsTitleFont.color = gbSettingsState.titleColor
        return GBUITextFieldStateStyle(buildGBUIBackground(gbSettingsState.background), buildGBUIBorder(gbSettingsState.border), buildGBUIFont(gbSettingsFont),
                buildGBUIFont(gbSettingsTitleFont), buildGBUIFont(gbSettingsHelperFont), buildGBUIShadow(gbSettingsState.shadow),
                buildGBUIIcon(gbSettingsState.iconLeft), buildGBUIIcon(gbSettingsState.iconRight))
    }

    /**
     * Maps by enum constant name, so every settings gradient type needs a kit constant with the
     * same name, or `valueOf` throws `IllegalArgumentException`.
     */
    fun buildGBUIGradientType(gbSettinfsGradientType: GBSettingsGradient.GradientType): GBUIGradient.GradientType {
        return GBUIGradient.GradientType.valueOf(gbSettinfsGradientType.name)
    }

}
