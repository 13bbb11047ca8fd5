/*
 * Groups item ids by parent section, keeping only items that are not the full version and that the
 * subscriptions manager says the user has premium access to.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object ContentUtils {

    fun getAggregationMapFromItems(itemsList: List<GBItem>): Map<String, List<String?>> {
        val map = HashMap<String, List<String>>()

        for (item in itemsList) {
            if (!item.isFullVersion && GBClassicV3ModuleManager.bridgeImplementation.getSubscriptionsManager()
                .hasPremiumAccess(item)
            ) {

                if (Utils.isStringValid(item.parentSectionId)) {
                    // A section's list is created the first time its id appears, and items with an
                    // invalid parentSectionId are skipped. Example: items A and B in section s1
                    // give {s1: [A.unformattedId, B.unformattedId]}.
                    if (!map.containsKey(item.parentSectionId))
                        map[item.parentSectionId] = ArrayList()

                    val parentSectionList = map[item.parentSectionId] as ArrayList<String>?
                    parentSectionList?.add(item.unformattedId)
                }
            }
        }

        return map
    }
}
