/*
 * Contract for the subscription manager. It is initialised with a Context, queries purchases, and
 * exposes the user's subscriptions directly or as LiveData. It also filters item lists by access
 * and saves or removes items for subscriptions and favourites.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.core.data.models.content.GBItem
import java.util.ArrayList

interface ISubscriptionManagerInterface {
    fun initSubscriptionManager(context: Context)
    fun onSandboxAppInitialized()
    fun queryPurchases()

    /**
     * The list may be null.
     */
    fun getUserSubscriptions(): ArrayList<String>?
    fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>>
    /**
     * The result is nullable, so callers must handle an item that is not in the list.
     */
    fun getItemFromSubscriptionList(itemId: String): GBItem?
    fun hasPremiumAccess(currentItem: GBItem): Boolean
    fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean)
    fun initRestorePurchase(context: Context)

    /**
     * Both inputs are nullable, yet the result is always a non-null list.
     */
    fun getRestrictedFilteredList(sourceList: List<GBItem>?, restrictedContentList: List<GBItem>?): List<GBItem>
    fun isUserSubscribed(): Boolean
    /**
     * These lookups take item ids and return items from either the general cache or the favourites
     * cache.
     */
    fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem>
    fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem>

    fun removeItemFromFavoriteSubscriptions(itemId: String)
    fun saveItemForFavoriteSubscriptions(gbItem: GBItem)
    fun saveItemForSubscriptions(gbItem : GBItem)
}
