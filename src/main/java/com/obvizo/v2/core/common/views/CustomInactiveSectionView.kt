/*
 * Shows a placeholder for an inactive section: an icon, a localized title and a subtitle, styled
 * from the section's settings. Every constructor funnels into the three-argument one, which
 * inflates the layout into this view and binds the three child views. After construction,
 * refreshUI can be called at any time to apply the text direction, background and fonts.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class CustomInactiveSectionView : GBConstraintLayout {

    var customInactiveSectionIcon: GBImageView
    var customInactiveSectionTitle: GBTextView
    var customInactiveSectionSubTitle: GBTextView

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.custom_inactive_section_view, this, true)
        customInactiveSectionIcon = findViewById(R.id.custom_inactive_section_icon)
        customInactiveSectionTitle = findViewById(R.id.custom_inactive_section_title)
        customInactiveSectionSubTitle = findViewById(R.id.custom_inactive_section_subtitle)
    }

    fun refreshUI(mSectionId: String) {

        setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId))
        setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))

        // Inside run the receiver is the title font, so color is the font's color and this passes
        // the font itself; the icon is tinted to match the title.
        Settings.getGbsettingsSectionsTitlefont(mSectionId).run {
            customInactiveSectionIcon.setColorFilter(color)

            customInactiveSectionTitle.setWidthToFit(true)
            customInactiveSectionTitle.setGBSettingsFont(this)
            customInactiveSectionTitle.text = Languages.getInactiveSection()
        }

        // Only the subtitle's font is set here; its text is left as it was.
        customInactiveSectionSubTitle.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId))
    }
}
