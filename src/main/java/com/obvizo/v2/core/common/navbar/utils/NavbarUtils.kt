package com.obvizo.v2.core.common.navbar.utils

import android.graphics.Color
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.navbar.NavbarSettings

/**
 * The section's navigation bar as the content below it sees it.
 */
object NavbarUtils {

    /**
     * A fully transparent navbar lets the content run under it.
     */
    @JvmStatic
    fun isNavbarTransparent(sectionId: String?): Boolean =
        Color.alpha(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId)) == 0

    /**
     * The height of the collapsed navbar (the action bar), in pixels.
     */
    @JvmStatic
    fun getCollapsedNavbarHeight(sectionId: String?): Int {
        val attrs = GBApplication.getAppContext().obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val height = attrs.getDimensionPixelSize(0, 0)
        attrs.recycle()
        return height
    }
}
