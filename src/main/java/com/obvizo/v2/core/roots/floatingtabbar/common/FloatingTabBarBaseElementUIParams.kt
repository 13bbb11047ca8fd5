/*
 * Gathers the styling values a floating tab bar element needs from BrowsingSettings for a single
 * browsing mode type. A caller creates an instance and calls generateParameters, which reads each
 * value through its BrowsingSettings getter and returns the same object so the call can be
 * chained. Until then the Int colours hold 0, the enums hold their defaults and reading any
 * lateinit field throws UninitializedPropertyAccessException. Fields prefixed "other" come from
 * the Other getters, kept apart from the main tab bar values.
 */
package com.obvizo.v2.core.roots.floatingtabbar.common

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettingsConstants.ShowTitleType
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

class FloatingTabBarBaseElementUIParams : GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters() {

    /**
     * Fields with private setters can only change through generateParameters, so their values
     * always reflect the last mode type passed there.
     */
    var backgroundColor: Int = 0
        private set
    var backgroundGradient: GBSettingsGradient? = null
        private set
    var showTitleType: ShowTitleType = ShowTitleType.ALWAYS
        private set
    /**
     * Unlike most fields, this lateinit property has a public setter, so callers may replace the
     * font after generateParameters has filled it.
     */
    lateinit var overridableTitleFont: GBSettingsFont
    lateinit var overridableIcon: GBSettingsImage
    var borderColor: Int = 0
        private set
    var bulletColor: Int = 0
        private set
    var bulletBackgroundColor: Int = 0
        private set
    /**
     * Like the other lateinit fields, this must be assigned by generateParameters before it is
     * read.
     */
    lateinit var shadow: GBSettingsShadow
    var overridableIconNormalColor: Int = 0
        private set
    var overridableIconSelectedColor: Int = 0
        private set
    var overridableSelectedBackgroundImage: GBSettingsImage? = null
        private set
    var overridableSelectedBackgroundColor: Int = 0
        private set

    /**
     * From here on, each value is read from the matching Other getter of BrowsingSettings rather
     * than the main one.
     */
    var otherBackgroundColor: Int = 0
        private set
    lateinit var otherOverridableTitleFont: GBSettingsFont

    lateinit var otherOverridableIcon: GBSettingsImage
    /**
     * Stays BLUR until generateParameters replaces it with the configured effect.
     */
    var otherBackgroundEffect: BrowsingSettings.BrowsingBgEffectType = BrowsingSettings.BrowsingBgEffectType.BLUR
        private set
    /**
     * Defaults to true, so the icon counts as shown until generateParameters reads the setting.
     */
    var otherShowIcon: Boolean = true
        private set

    var otherOverridableIconNormalColor: Int = 0
        private set

    var otherCellBackgroundColor: Int = 0
        private set
    var otherCloseIconColor: Int = 0
        private set

    /**
     * Every call overwrites every field from the given mode type, so calling it again with another
     * mode fully restyles this same instance; the mode type is handed to each getter as is, even
     * when null.
     */
    override fun generateParameters(gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?, browsingElementLocation: GBBaseBrowsingElementItem.BrowsingElementLocation?): FloatingTabBarBaseElementUIParams {

        // A fresh CUSTOM shape with a null first argument replaces the inherited background shape
        // on every call.
        mBackgroundShape = GBSettingsShape(null, GBUIShape.ShapeType.CUSTOM)
        backgroundGradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(gbBrowsingModeType)
        backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(gbBrowsingModeType)

        showTitleType = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowTitleType(gbBrowsingModeType)
        overridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(gbBrowsingModeType)
        overridableIcon = BrowsingSettings.getGBSettingsRootBrowsingOverridableIcon(gbBrowsingModeType)


        borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(gbBrowsingModeType)
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(gbBrowsingModeType)
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(gbBrowsingModeType)

        shadow = BrowsingSettings.getGBSettingsRootBrowsingShadow(gbBrowsingModeType)


        overridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(gbBrowsingModeType)
        overridableIconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(gbBrowsingModeType)

        overridableSelectedBackgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(gbBrowsingModeType)
        overridableSelectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(gbBrowsingModeType)

        otherBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundColor(gbBrowsingModeType)
        otherBackgroundEffect = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundeffect(gbBrowsingModeType)

        otherOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableTitlefont(gbBrowsingModeType)
        otherShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherShowIcon(gbBrowsingModeType)
        otherOverridableIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIcon(gbBrowsingModeType)
        otherOverridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(gbBrowsingModeType)


        otherCellBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCellBackgroundColor(gbBrowsingModeType)
        otherCloseIconColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCloseIconColor(gbBrowsingModeType)

        // Returning this lets a caller write
        // FloatingTabBarBaseElementUIParams().generateParameters(mode, location) and use the
        // result directly.
        return this
    }


}
