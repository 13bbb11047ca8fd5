/*
 * Implements IClassicV3ContentManager by forwarding each call one-to-one to ContentV3Requests with
 * its arguments unchanged. The restricted-item fetches hand their results to the supplied
 * listener, while getAccessibleItems returns its list directly. Whether a call blocks follows the
 * Sync or Async suffix of the ContentV3Requests method it reaches.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.data.content.ContentV3Requests
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager

class GBClassicV3ContentManager: IClassicV3ContentManager {
    override fun getRestrictedItemsAggregateSync(
        aggregatedParams: Map<String, List<String>>,
        fvItemsListener: OnRetrieveFVItemsListener
    ) {
        // The Aggregate method maps onto getRestrictedItemsSync; the aggregated parameters map
        // each key to a list of values.
        ContentV3Requests.getRestrictedItemsSync(aggregatedParams, fvItemsListener)
    }

    override fun getRestrictedItemsAggregateAsync(
        aggregatedParams: Map<String, List<String>>,
        fvItemsListener: OnRetrieveFVItemsListener
    ) {
        // Same inputs as the sync version, routed to getRestrictedItemsAsync.
        ContentV3Requests.getRestrictedItemsAsync(aggregatedParams, fvItemsListener)
    }

    override fun getAccessibleItems(sourceList: List<GBItem>): MutableList<GBItem> {
        return ContentV3Requests.getAccessibleItems(sourceList)
    }

    @Throws(InterruptedException::class)
    override fun getOneRestrictedItemSync(
        sectionId: String,
        itemId: String,
        fvItemListener: OnRetrieveOneFVItemListener
    ) {
        ContentV3Requests.getOneRestrictedItemSync(sectionId, itemId, fvItemListener)
    }
}
