package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The full versions of restricted items, from items_aggregate with the user's JWT headers: the
 * params name, for each section id, the ids of its items. The server answers only the items that
 * the token gives access to.
 */
object ContentV3Requests {

    private fun requestItems(aggregatedParams: Map<String, List<String>>): List<GBItem> = runBlocking {
        val result = ClassicUserV3AuthJWTRequests.get(ContentV3RequestUtils.itemsAggregateUrl,
            ContentV3RequestUtils.getItemsAggregateParams(aggregatedParams))
        val items = result.jsonBody.optJSONArray("items")
        if (!result.is2XX || items == null) emptyList()
        else (0 until items.length()).map { GBItem.createItem(items.getJSONObject(it)) }
    }

    fun getRestrictedItemsSync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
        fvItemsListener.onRetrieveFVItems(requestItems(aggregatedParams))
    }

    fun getRestrictedItemsAsync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
        CoroutineScope(Dispatchers.IO).launch {
            val items = requestItems(aggregatedParams)
            withContext(Dispatchers.Main) { fvItemsListener.onRetrieveFVItems(items) }
        }
    }

    /** The items that the user's subscriptions give access to. */
    fun getAccessibleItems(sourceList: List<GBItem>): MutableList<GBItem> =
        sourceList.filter { UserV3StoreManagement.selectorStore.getHasPremiumAccess(it) }.toMutableList()

    @Throws(InterruptedException::class)
    fun getOneRestrictedItemSync(sectionId: String, itemId: String, fvItemListener: OnRetrieveOneFVItemListener) {
        fvItemListener.onRetrieveOneFVItem(requestItems(mapOf(sectionId to listOf(itemId))).firstOrNull())
    }
}
