/*
 * Reads a floating tab bar link from its settings node: each colour and the title font come from
 * the element's "overridable" node, with the bar's own setting passed as the default. The flag set
 * through setOnFullscreenMenu decides whether the element sits in the fullscreen menu or on the
 * bar, and browsingElementLocation reports the same choice.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBLinkNavigationElement
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.data.Settings

/**
 * A link of the floating tab bar (or of its fullscreen menu). An element with an "overridable"
 * node has its own colours and font; the others take the bar's.
 */
open class FloatingTabBarBrowsingElementClassicLink(jsonNode: JsonNode?, elementId: String?, elementItemType: ElementItemType?) :
    GBBaseBrowsingElementItem(jsonNode, elementId, elementItemType), IFloatingTabBarElementValidation {

    private val type = GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    /**
     * Declared before the properties that read it, since Kotlin runs property initializers in
     * order.
     */
    private val overridable: JsonNode? = Settings.getObject(jsonNode, "overridable")
    /**
     * Starts false, so an element counts as on the bar until told otherwise.
     */
    private var onFullscreenMenu = false

    val isOverridable: Boolean = overridable != null
    /**
     * Null when no "icon" object is returned for the node.
     */
    val icon: GBLinkNavigationElement.Icon? = Settings.getObject(jsonNode, "icon")?.let { GBLinkNavigationElement.Icon(GBSettingsIcon(it)) }
    val bulletColor: Int = Settings.getColor(overridable, "bulletcolor", BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(type))
    val bulletBackgroundColor: Int =
        Settings.getColor(overridable, "bulletbackgroundcolor", BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(type))
    /**
     * This colour sits one level deeper, under overridable.icon.normalcolor.
     */
    val overridableIconNormalColor: Int =
        Settings.getColor(Settings.getObject(overridable, "icon"), "normalcolor", BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(type))
    val overridableSelectedBackgroundColor: Int =
        Settings.getColor(overridable, "selectedbackgroundcolor", BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(type))
    /**
     * Unlike the others, this one has no bar setting as its default.
     */
    val overridableBackgroundColor: Int = Settings.getColor(overridable, "backgroundcolor", 0)
    val overridableTitlefont: GBSettingsFont =
        GBSettingsFont(Settings.getObject(overridable, "titlefont"), BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type))

    val browsingElementLocation: BrowsingElementLocation
        get() = if (onFullscreenMenu) BrowsingElementLocation.FULLSCREEN_MENU else BrowsingElementLocation.BOTTOM_BAR

    override fun isOnFullscreenMenu(): Boolean = onFullscreenMenu

    override fun setOnFullscreenMenu(onFullscreenMenu: Boolean) {
        this.onFullscreenMenu = onFullscreenMenu
    }
}
