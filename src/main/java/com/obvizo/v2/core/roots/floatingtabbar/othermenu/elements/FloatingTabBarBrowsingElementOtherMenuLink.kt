/*
 * Provides the link element of the floating tab bar's other menu, reusing the classic link
 * behaviour while tagging itself GBELEMENT_TABBAROTHERMENU.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink

class FloatingTabBarBrowsingElementOtherMenuLink(jsonNode: JsonNode?, elementId: String?) :
    FloatingTabBarBrowsingElementClassicLink(jsonNode, elementId, GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {

    /**
     * Repeats the type passed to the superclass constructor, so callers see
     * GBELEMENT_TABBAROTHERMENU.
     */
    override fun getElementItemType(): GBBaseBrowsingElementItem.ElementItemType {
        return GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU
    }
}
