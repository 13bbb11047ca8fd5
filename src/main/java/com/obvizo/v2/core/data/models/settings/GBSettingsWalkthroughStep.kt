/*
 * Builds the display settings for one walkthrough step from an optional JSON node. Each styling
 * field first takes the global walkthrough default from `Settings`. If a node is present, each key
 * found in it then overrides that field. So a step JSON only needs the keys that differ from the
 * global style, and a null node gives a step with empty texts and default styling. The text fields
 * and every styling field have private setters, so nothing outside this class changes them after
 * construction.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBSettingsWalkthroughStep(jsonNode: JsonNode?) {

    private val JSON_ID = "id"
    private val JSON_TITLE = "title"
    private val JSON_DESCRIPTION = "description"
    private val JSON_MEDIA = "media"
    private var id: String = ""
    var title: String = ""
        private set
    var description: String = ""
        private set
    var media: GBSettingsMedia = GBSettingsMedia()
        private set
    var background: GBSettingsBackground?
        private set
    var contentAlign: SettingsConstants.WalkthroughContentAlign
        private set
    var titleFont: GBSettingsFont?
        private set
    var titleFontGradient: GBSettingsGradient?
        private set
    var stepTitleFont: GBSettingsFont?
        private set
    var stepTitleFontGradient: GBSettingsGradient
        private set
    var stepDescriptionFont: GBSettingsFont?
        private set
    var skipButton: GBSettingsButton?
        private set
    var nextButton: GBSettingsButton?
        private set
    var effectImage: GBSettingsEffectImage?
        private set
    /**
     * Initialised at declaration, before the init block runs, so it holds the global pager colour
     * even when no node is given.
     */
    var pagerOnColor: Int = Settings.getGbsettingsWalkthroughPagerOncolor()
        private set

    /**
     * The defaults are applied before the node is read, so no styling field is left unset when a
     * key is missing.
     */
    init {
        background = Settings.getGbsettingsWalkthroughBackground()
        contentAlign = Settings.getGbsettingsWalkthroughContentalign()
        titleFont = Settings.getGbsettingsWalkthroughTitlefont()
        titleFontGradient = Settings.getGbsettingsWalkthroughTitlefontColordient()
        stepTitleFont = Settings.getGbsettingsWalkthroughSteptitlefont()
        stepTitleFontGradient = Settings.getGbsettingsWalkthroughSteptitlefontColorgradient()
        stepDescriptionFont = Settings.getGbsettingsWalkthroughStepdescriptionfont()
        skipButton = Settings.getGbsettingsWalkthroughSkipbutton()
        nextButton = Settings.getGbsettingsWalkthroughNextbutton()
        effectImage = Settings.getGbsettingsWalkthroughEffectimage()

        // With a null node this block is skipped: id, title and description stay empty, and media
        // stays the default-constructed `GBSettingsMedia`.
        jsonNode?.let {
            id = Settings.getString(it, JSON_ID, "")
            title = Settings.getString(it, JSON_TITLE, "")
            description = Settings.getString(it, JSON_DESCRIPTION, "")
            media = GBSettingsMedia(Settings.getObject(it, JSON_MEDIA))

            // Only replaced when the key exists; otherwise the default assigned above is kept.
            if (it.has("background")) {
                background = GBSettingsBackground(Settings.getObject(it, "background"))
            }

            // A missing key gives null and falls back to the global alignment. For example,
            // "contentAlign": "center" is mapped through `getType`, while an absent key keeps
            // `getGbsettingsWalkthroughContentalign()`.
            val contentAlignValue: String? = Settings.getString(it, "contentAlign", null)
            contentAlign = if (contentAlignValue != null) {
                SettingsConstants.WalkthroughContentAlign.getType(contentAlignValue)
            } else {
                Settings.getGbsettingsWalkthroughContentalign()
            }

            // Inside this lambda `it` is the nested "titleFont" object, not the step node. The
            // elvis default applies only when that object is absent.
            titleFont = Settings.getObject(it, "titleFont")?.let {
                GBSettingsFont(it)
            } ?: Settings.getGbsettingsWalkthroughTitlefont()

            // The gradient comes from the same "titleFont" object, from its nested
            // "colorGradient". So {"titleFont": {"colorGradient": {...}}} sets both the font and
            // its gradient, while omitting "titleFont" restores both defaults.
            titleFontGradient = Settings.getObject(it, "titleFont")?.let {
                GBSettingsGradient(Settings.getObject(it, "colorGradient"))
            } ?: Settings.getGbsettingsWalkthroughTitlefontColordient()

            stepTitleFont = Settings.getObject(it, "stepTitleFont")?.let {
                GBSettingsFont(it)
            } ?: Settings.getGbsettingsWalkthroughSteptitlefont()

            // `stepTitleFontGradient` is declared non-null, so both this branch and its fallback
            // must give a non-null gradient.
            stepTitleFontGradient = Settings.getObject(it, "stepTitleFont")?.let {
                GBSettingsGradient(Settings.getObject(it, "colorGradient"))
            } ?: Settings.getGbsettingsWalkthroughSteptitlefontColorgradient()

            stepDescriptionFont = Settings.getObject(it, "stepDescriptionFont")?.let {
                GBSettingsFont(it)
            } ?: Settings.getGbsettingsWalkthroughStepdescriptionfont()

            skipButton = Settings.getObject(it, "skipButton")?.let {
                GBSettingsButton(it)
            } ?: Settings.getGbsettingsWalkthroughSkipbutton()

            nextButton = Settings.getObject(it, "nextButton")?.let {
                GBSettingsButton(it)
            } ?: Settings.getGbsettingsWalkthroughNextbutton()

            effectImage = Settings.getObject(it, "effectImage")?.let {
                GBSettingsEffectImage(it)
            } ?: Settings.getGbsettingsWalkthroughEffectimage()

            // The global colour is used twice: as the fallback when "pager" is missing, and as the
            // default passed to `getColor` when "pager" exists but its "onColor" does not.
            pagerOnColor = Settings.getObject(it, "pager")?.let {
                Settings.getColor(it, "onColor", Settings.getGbsettingsWalkthroughPagerOncolor())
            } ?: Settings.getGbsettingsWalkthroughPagerOncolor()
        }
    }
}
