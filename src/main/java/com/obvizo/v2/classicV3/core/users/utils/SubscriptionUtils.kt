package com.obvizo.v2.classicV3.core.users.utils

import com.obvizo.v2.core.data.models.content.GBItem

object SubscriptionUtils {

    /**
     * Compare 2 list subscriptionIds, and determines whether they share at least one id
     * @param subscriptionIdsSet items of the first set
     * @param subscriptionIdsSet2 items of the second set
     * @return true if the two sets are matching
     */
    fun areSubscriptionsMatching(subscriptionIdsSet: List<String>?, subscriptionIdsSet2: List<String>?): Boolean {
        // Returns false when either list is null or empty.
        return null != getFirstMatchingSubscription(subscriptionIdsSet, subscriptionIdsSet2)
    }

    /**
     * Compare 2 sets of subscriptionIds and looks for a common id
     * @param subscriptionIdsSet items of the first set
     * @param subscriptionIdsSet2 items of the second set
     * @return the first item of the first set which has a match in the second set, or null if there are no matches
     */
    fun getFirstMatchingSubscription(subscriptionIdsSet: List<String>?, subscriptionIdsSet2: List<String>?): String? {
        // The result follows the order of the first list: ["a","b"] against ["b","a"] gives "a".
        // List.contains is linear, so the cost is the product of the two sizes.
        if (subscriptionIdsSet != null && !subscriptionIdsSet.isEmpty()) {
            if (subscriptionIdsSet2 != null && !subscriptionIdsSet2.isEmpty()) {
                for (item in subscriptionIdsSet) {
                    if (subscriptionIdsSet2.contains(item)) {
                        return item
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the items of the source list, each one replaced by the item of the
     * restricted list having the same id when there is one.
     * @param sourceList Items set
     * @param restrictedContentList Items of pages with lockedVersion set
     * @return List of source items, with their locked versions where found
     */
    fun getRestrictedFilteredList(sourceList: List<GBItem>?, restrictedContentList: List<GBItem>?): List<GBItem> {
        val filteredItemsList: MutableList<GBItem> = ArrayList()

        // A null or empty source gives an empty list even if restricted items exist. Restricted
        // items with no matching source id never appear.
        if (sourceList == null || sourceList.isEmpty()) return filteredItemsList
        // Returns a copy of the source, never the caller's list instance.
        if (restrictedContentList == null || restrictedContentList.isEmpty()) return ArrayList(sourceList)

        // The output keeps the source order and size.
        for (itemSet1 in sourceList) {
            val foundLockedVersionPage: GBItem? = findItemById(itemSet1.id, restrictedContentList)
            if (null != foundLockedVersionPage) {
                filteredItemsList.add(foundLockedVersionPage)
            } else {
                filteredItemsList.add(itemSet1)
            }
        }
        return filteredItemsList
    }

    /**
     * When ids repeat in items, the first one wins.
     */
    private fun findItemById(content: String, items: List<GBItem>): GBItem? {
        for (item in items) {
            if (item.id.contentEquals(content)) {
                return item
            }
        }
        return null
    }
}
