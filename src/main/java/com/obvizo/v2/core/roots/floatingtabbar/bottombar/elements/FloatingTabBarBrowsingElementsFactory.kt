package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils.isStringNonNull
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.BrowsingSettings.getGBSettingsRootBrowsingElementNodeById
import com.obvizo.v2.core.roots.BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode
import com.obvizo.v2.core.roots.elements.AbsElementsFactory
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.ElementItemType
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink

/**
 * This factory is used only for the FloatingTabBar mode, to create browsingElement and handle the special case of the bottomSheet (if there's the more tab, it's necessary to add the menu item)
 */
class FloatingTabBarBrowsingElementsFactory(gbBrowsingModeType: GBBrowsingModeType?) : AbsElementsFactory(gbBrowsingModeType) {

    private val TAG: String = FloatingTabBarBrowsingElementsFactory::class.java.simpleName

    /**
     * Use for the floating tab bar.
     *
     * Indicates if there are more than 4 elements, so that some of them go to the fullscreen menu
     */
    private var haveFullscreenMenu = false

    /**
     * Use for the floating tab bar. Only if haveFullscreenMenu, create the last tab otherMenuLink and keep his reference here
     */
    private var otherMenuLink: FloatingTabBarBrowsingElementOtherMenuLink? = null

    private val OTHERMENU_LINK_ELEMENT_ID: String = "otherMenu"

    init {
        validateHaveFullScreen()
    }

    override fun resetData() {
        super.resetData()
        // Recomputed on every reset so the flag follows the current order node.
        validateHaveFullScreen()
        otherMenuLink = null
    }

    private fun validateHaveFullScreen() {
        // More than 4 ordered elements means they cannot all fit on the bar, so the fullscreen
        // menu is needed. For example, 6 elements sets this to true and 4 sets it to false.
        haveFullscreenMenu = getGBSettingsRootBrowsingElementsorderNode(GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR).size > 4
    }

    override fun parseJsonNodeToElement(elementJsonNode: JsonNode?, elementItemType: ElementItemType?, elementId: String?): GBBaseBrowsingElementItem? {
        val elementParsed: GBBaseBrowsingElementItem?
        when {
            elementJsonNode != null && elementItemType != null && isStringNonNull(elementId) -> {
                elementParsed = when (elementItemType) {
                    // Only classic links and the bag get a floating tab bar element. Any other
                    // type is logged and dropped.
                    GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_CLASSIC_LINK, GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_BAG -> {
                        FloatingTabBarBrowsingElementClassicLink(elementJsonNode, elementId, elementItemType)
                    }
                    else -> {
                        GBLog.e(TAG, "Error parsing a node to a Element")
                        null
                    }
                }
            }
            else -> {
                // A null node, a null type or an unusable id yields null without logging.
                elementParsed = null
            }
        }

        // The first 3 elements stay on the bar, the next ones go to the fullscreen menu
        if (elementParsed is IFloatingTabBarElementValidation) {
            // This reads the root list as it stands while parsing. Items parsed while it holds
            // fewer than 3 stay on the bar, and so does every item when there is no fullscreen
            // menu.
            elementParsed.setOnFullscreenMenu(if (mListRootElements.size < 3 || !haveFullscreenMenu) false else true)
        }

        return elementParsed
    }

    override fun getRootListElements(): MutableList<GBBaseBrowsingElementItem?> {
        val rootListElements = super.getRootListElements()

        // The null check stops the link from being appended again on later calls. resetData clears
        // it so that it gets rebuilt.
        if (haveFullscreenMenu && otherMenuLink == null) {
            otherMenuLink = FloatingTabBarBrowsingElementOtherMenuLink(getGBSettingsRootBrowsingElementNodeById(GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, OTHERMENU_LINK_ELEMENT_ID), OTHERMENU_LINK_ELEMENT_ID)
            // The link that opens the menu must itself stay on the bar.
            otherMenuLink!!.setOnFullscreenMenu(false)
            rootListElements.add(otherMenuLink)
        }

        return rootListElements
    }

    companion object
}
