/*
 * Keeps two in-memory maps from subscription id to a disk cache, one for items and one for
 * favorite items, each with its own sub folder per subscription. setSubscriptions creates caches
 * for the given ids and deletes the folders and entries of ids no longer listed; a null or empty
 * list wipes both maps and their folders. An item is saved only into caches whose ids are both in
 * the item's subscriptions and in the user store. Lookups try subscription caches in list order,
 * then fall back to DataManager's general or favorite cache.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import java.io.File

/**
 * Utility functions to manage the disk caches linked to a subscription id.
 * Caches of subscriptions the user no longer has are deleted when the subscriptions are set.
 * There are two caches per subscription:
 *      - one for the items belonging to the subscription
 *      - one for the favorite items belonging to the subscription
 */
object SubscriptionCacheManager {
    /**
     * Item caches keyed by subscription id, stored under the sandbox prefix plus items.
     */
    private val subscriptionMap: HashMap<String, SubscriptionItemsDiskCache> = HashMap()
    /**
     * Favorite caches keyed the same way, stored under the sandbox prefix plus favorites.
     */
    private val favoritesCacheSubscription: HashMap<String, SubscriptionItemsDiskCache> = HashMap()

    fun setSubscriptions(userSubscriptionIds: List<String>?) {

        if (userSubscriptionIds == null || userSubscriptionIds.isEmpty()) {
            removeSubscriptionsCache()
            removeFavoriteSubscriptionsCache()
            return
        }


        // These are live key views, so after setupSubscriptions they also hold the new ids; those
        // ids are in userSubscriptionIds and are skipped below.
        val previousKeySet: MutableSet<String> = subscriptionMap.keys
        val favoritesPreviousKeySet: MutableSet<String> = favoritesCacheSubscription.keys

        setupSubscriptions(userSubscriptionIds)

        // Stale keys are collected first and removed afterwards, because removing from a HashMap
        // while iterating its key view throws ConcurrentModificationException. Example: old keys
        // {A, B} and new list [B, C] give keys {A, B, C} after setup, so only A's folder is
        // deleted and only A's entry is removed.
        val mapKeysToDelete: MutableList<String> = ArrayList()
        for (prevId in previousKeySet) {
            if (!userSubscriptionIds.contains(prevId)) {
                removeSubscriptionCache(prevId)
                mapKeysToDelete.add(prevId)
            }
        }

        for (keyToDelete in mapKeysToDelete) {
            subscriptionMap.remove(keyToDelete)
        }


        val favoritesMapKeysToDelete: MutableList<String> = ArrayList()
        for (prevId in favoritesPreviousKeySet) {
            if (!userSubscriptionIds.contains(prevId)) {
                removeFavoriteSubscriptionCache(prevId)
                favoritesMapKeysToDelete.add(prevId)
            }
        }

        for (keyToDelete in favoritesMapKeysToDelete) {
            favoritesCacheSubscription.remove(keyToDelete)
        }
    }

    /**
     * Null is ignored. Each id gets both an item cache and a favorites cache.
     */
    fun setupSubscriptions(subscriptionIds: List<String>?) {
        if (subscriptionIds == null) return
        for (id in subscriptionIds) {
            setupSubscription(id)
            setupFavoriteSubscription(id)
        }
    }

    fun setupSubscription(subscriptionId: String) {
        if (Utils.isStringValid(subscriptionId)) {
            // An existing cache is kept, so calling this again for the same id does not recreate
            // it.
            if (subscriptionMap[subscriptionId] == null) {
                // Constructing the cache creates the subscription's sub folder with mkdir, which
                // creates only the last level of the path.
                val cache = SubscriptionItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items", subscriptionId)
                subscriptionMap.put(subscriptionId, cache)
            }
        }
    }

    fun getSubscriptionCache(subscriptionId: String): SubscriptionItemsDiskCache? {
        if (subscriptionMap.containsKey(subscriptionId)) {
            return subscriptionMap[subscriptionId]
        }
        return null
    }

    fun removeSubscriptionCache(subscriptionId: String): Boolean {
        // Only the folder is deleted and the map entry stays, so callers remove the entry
        // themselves, as setSubscriptions and removeSubscriptionsCache do.
        if (subscriptionMap.containsKey(subscriptionId)) {
            val subscriptionCache = subscriptionMap[subscriptionId]
            if (subscriptionCache?.getSubscriptionDir() != null) {
                deleteFileOrFolder(subscriptionMap[subscriptionId]!!.getSubscriptionDir())
            }

        }
        return false
    }

    fun removeSubscriptionsCache() {
        for (key in subscriptionMap.keys) {
            removeSubscriptionCache(key)
        }
        subscriptionMap.clear()
    }

    private fun deleteFileOrFolder(fileOrFolder: File) {
        // Children are deleted before their parent because File.delete cannot remove a non-empty
        // directory. A null listFiles result is treated as having no children.
        if (fileOrFolder.isDirectory)
            for (childI in fileOrFolder.listFiles() ?: arrayOf()) deleteFileOrFolder(childI)
        fileOrFolder.delete()
    }

    fun saveItemForSubscriptions(gbItem: GBItem) {
        // A null subscription list means nothing is saved.
        val userStore = UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector
        val userSubscriptionIds = userStore.getUserSubscriptions()

        if (userSubscriptionIds == null) return

        // Ids that have no cache set up are skipped by the safe call.
        for (id in gbItem.getAvailableSubscriptions()) {
            if (userSubscriptionIds.contains(id)) {
                getSubscriptionCache(id)?.saveGBItem(gbItem)
            }
        }
    }

    private fun getItemFromSubscription(itemId: String, subscriptionId: String): GBItem? {
        val cache = getSubscriptionCache(subscriptionId)

        cache?.let {
            return it.getGBItemById(itemId)
        }
        return null
    }

    fun getItemFromSubscriptionList(itemId: String, subscriptionList: List<String>?): GBItem? {
        if (subscriptionList == null || subscriptionList.isEmpty()) return null

        // Subscriptions are tried in list order, and the first cache that holds the item wins.
        for (subscriptionId in subscriptionList) {
            val gbItem: GBItem? = getItemFromSubscription(itemId, subscriptionId)
            if (gbItem != null) return gbItem
        }
        return null
    }


    fun getAccessibleItemsFromCache(itemsIds: List<String>, availableSubscriptions: List<String>?): MutableList<GBItem> {
        val itemsList: MutableList<GBItem> = ArrayList()

        // The result keeps the order of itemsIds, and ids found nowhere are dropped. Example: for
        // ids [a, b], where a is in a subscription cache and b is in no cache, the result is [a].
        for (itemId in itemsIds) {
            val itemFromSubscriptionCache: GBItem? = getItemFromSubscriptionList(itemId, availableSubscriptions)

            // DataManager's general cache is consulted only when no subscription cache had the
            // item.
            val item = if (itemFromSubscriptionCache == null) DataManager.instance().getItemByIdInCache(itemId) else null

            var itemToReturn = itemFromSubscriptionCache

            if (itemFromSubscriptionCache == null) {
                itemToReturn = item
            }

            itemToReturn?.let { itemsList.add(it) }
        }

        return itemsList
    }


    /**
     * Cache operations for the favorites cache of each subscription
     */
    fun setupFavoriteSubscription(subscriptionId: String) {
        // Same rules as setupSubscription, but the folder is under favorites, so the two caches of
        // one id never share a folder.
        if (Utils.isStringValid(subscriptionId)) {
            if (favoritesCacheSubscription[subscriptionId] == null) {
                val favoriteCache = SubscriptionItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites", subscriptionId)
                favoritesCacheSubscription.put(subscriptionId, favoriteCache)
            }
        }
    }

    fun getFavoriteSubscriptionCache(subscriptionId: String): SubscriptionItemsDiskCache? {
        if (favoritesCacheSubscription.containsKey(subscriptionId)) {
            return favoritesCacheSubscription[subscriptionId]
        }
        return null
    }

    fun removeFavoriteSubscriptionCache(subscriptionId: String): Boolean {
        // Like removeSubscriptionCache, this deletes the folder and leaves the map entry in place.
        if (favoritesCacheSubscription.containsKey(subscriptionId)) {
            val favoritesSubscription = favoritesCacheSubscription[subscriptionId]

            if (favoritesSubscription?.getSubscriptionDir() != null) {
                deleteFileOrFolder(favoritesCacheSubscription[subscriptionId]!!.getSubscriptionDir())
            }
        }
        return false
    }


    fun removeFavoriteSubscriptionsCache() {
        for (key in favoritesCacheSubscription.keys) {
            removeFavoriteSubscriptionCache(key)
        }
        favoritesCacheSubscription.clear()
    }

    /**
     * Saves the item in the favorite caches of the user's subscriptions the item is available in.
     * Does nothing if the user has no subscriptions.
     */
    fun saveItemForFavoriteSubscriptions(gbItem: GBItem) {
        val userStore = UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector
        val userSubscriptionIds: List<String?>? = userStore.getUserSubscriptions()

        if (userSubscriptionIds == null) return

        for (id: String? in gbItem.getAvailableSubscriptions()) {
            if (userSubscriptionIds.contains(id)) {
                getFavoriteSubscriptionCache(id!!)?.saveGBItem(gbItem)
            }
        }
    }

    /**
     * Removes the item from all the favorite caches for all user's subscriptions
     *
     * @param itemId The item's ID to remove from the favorite caches
     */
    fun removeItemFromFavoriteSubscriptions(itemId: String) {
        val userStore = UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector
        val userSubscriptionIds = userStore.getUserSubscriptions()

        if (userSubscriptionIds == null) return

        // Iterates the user's subscriptions rather than the item's, so the item is removed from
        // every favorites cache set up for them.
        for (id in userSubscriptionIds) {
            getFavoriteSubscriptionCache(id)?.deleteGBItemWithId(itemId)
        }
    }

    private fun getItemFromFavoriteSubscription(itemId: String, subscriptionId: String): GBItem? {
        val cache = getFavoriteSubscriptionCache(subscriptionId)
        cache?.let {
            return it.getGBItemById(itemId)
        }
        return null
    }


    fun getFavoriteItemFromSubscriptionList(itemId: String, subscriptionList: List<String>?): GBItem? {
        if (subscriptionList == null || subscriptionList.isEmpty()) return null

        for (subscriptionId in subscriptionList) {
            val gbItem: GBItem? = getItemFromFavoriteSubscription(itemId, subscriptionId)
            if (gbItem != null) return gbItem
        }
        return null
    }


    fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>, availableSubscriptions: List<String>?): List<GBItem> {
        val itemsList = ArrayList<GBItem>()

        for (itemId in itemsIds) {
            val itemFromSubscriptionCache = getFavoriteItemFromSubscriptionList(itemId, availableSubscriptions)

            var itemToReturn = itemFromSubscriptionCache
            // DataManager's favorite cache is the fallback when no subscription favorites cache
            // has the item. Misses are dropped, and the result follows the order of itemsIds.
            val item = if (itemFromSubscriptionCache == null) DataManager.instance().getFavoriteItemByIdInCache(itemId) else null
            if (itemFromSubscriptionCache == null) {
                itemToReturn = item
            }
            itemToReturn?.let { itemsList.add(it) }
        }

        return itemsList
    }

}
