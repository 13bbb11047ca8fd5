/*
 * Works out a background color for a section's content corner and keeps the view transparent until
 * displayBackground is called; hideBackground switches it back. Every initUI overload funnels into
 * the four-argument version, which stores the margins and section id before choosing the color,
 * because the choice reads both.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings

class ContentCornerBackgroundView : RelativeLayout {
    private var mSectionId: String = ""

    var mBackgroundColor: Int = 0

    private var marginLeft = 0
    private var marginRight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Reuses the margins already stored, so they still affect the color choice but are not applied
     * to the layout again.
     */
    fun initUI(sectionId: String?) {
        initUI(sectionId, marginLeft, marginRight, shouldApplyMargins = false)
    }

    fun initUI(sectionId: String?, marginLeft: Int, marginRight: Int) {
        initUI(sectionId, marginLeft, marginRight, shouldApplyMargins = true)
    }

    fun initUI(sectionId: String?, marginLeft: Int, marginRight: Int, shouldApplyMargins: Boolean) {
        this.marginLeft = marginLeft
        this.marginRight = marginRight
        // A null id keeps the section id stored earlier.
        if (sectionId != null) {
            mSectionId = sectionId
        }

        // Uses the global background color when the section navbar is transparent, has a gradient,
        // an image or a visible border, or when either margin is positive; for example, marginLeft
        // 8 selects the global color.
        mBackgroundColor = if (shouldApplyBgColor()) {
            Settings.getGbsettingsBackgroundcolor()
        } else {
            NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId)
        }

        if (shouldApplyMargins) {
            setViewMargins()
        }

        hideBackground()
    }

    fun displayBackground() {
        setBackgroundColor(mBackgroundColor)
    }

    fun hideBackground() {
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun shouldApplyBgColor(): Boolean {
        return NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId) == Color.TRANSPARENT ||
                NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId).isEnabled() ||
                Utils.isStringValid(NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(mSectionId)) ||
                NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId) != Color.TRANSPARENT ||
                marginLeft > 0 || marginRight > 0
    }

    private fun setViewMargins() {
        // This cast throws if the layout params are missing or cannot hold margins, so margins can
        // only be applied once the view has margin-capable params.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(marginLeft, 0, marginRight, 0)
        layoutParams = params
    }
}
