/*
 * Contract for fetching restricted content and for filtering items the user may access, with fetch
 * results delivered through listeners.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem

interface IClassicV3ContentManager {

    /**
     * The Sync and Async variants take the same parameters, each key mapped to a list of values.
     */
    fun getRestrictedItemsAggregateSync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener)
    fun getRestrictedItemsAggregateAsync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener)
    fun getAccessibleItems(sourceList : List<GBItem>): MutableList<GBItem>

    /**
     * Callers must handle InterruptedException, since this synchronous fetch declares it.
     */
    @Throws(InterruptedException::class)
    fun getOneRestrictedItemSync(sectionId: String, itemId: String, fvItemListener: OnRetrieveOneFVItemListener)
}
