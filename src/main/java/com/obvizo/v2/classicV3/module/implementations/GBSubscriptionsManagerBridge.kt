/*
 * Implements the subscription interface by delegating to several helpers. Billing calls reach the
 * Google Play billing module's bridge only when that module reports itself activated. Item caching
 * goes to SubscriptionCacheManager. Subscription state is read from the user store selector after
 * casting it to UserV3AppStoreSelector. Cache reads pass the user's current subscription list
 * along, so the cache manager can match items against it. Restoring purchases starts only when the
 * app info store marks in-app purchase as enabled.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import androidx.lifecycle.LiveData

import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

import java.util.ArrayList

class GBSubscriptionsManagerBridge: ISubscriptionManagerInterface {

    override fun initSubscriptionManager(context: Context) {
        // Each use builds a new GBGooglePlayBillingModuleManager, one for the check and one for
        // the call. GBSubscriptionManager is handed to the bridge as the manager it should work
        // with.
        if (GBGooglePlayBillingModuleManager().isModuleActivated()){
            GBGooglePlayBillingModuleManager().bridgeImplementation.initSubscriptionManager(context, GBSubscriptionManager)
        }

    }

    override fun queryPurchases() {
        if (GBGooglePlayBillingModuleManager().isModuleActivated()){
            GBGooglePlayBillingModuleManager().bridgeImplementation.queryPurchases()
        }

    }

    override fun saveItemForSubscriptions(gbItem: GBItem) {
        SubscriptionCacheManager.saveItemForSubscriptions(gbItem)
    }

    override fun getItemFromSubscriptionList(itemId: String): GBItem? {
        // The subscription list may be null here and is passed on unchanged.
        return SubscriptionCacheManager.getItemFromSubscriptionList(itemId, getUserSubscriptions())
    }

    override fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem> {
        // The user's subscriptions go with the requested ids, so which items come back depends on
        // both the ids and the current list.
        return SubscriptionCacheManager.getAccessibleItemsFromCache(itemsIds, getUserSubscriptions())
    }

    override fun saveItemForFavoriteSubscriptions(gbItem: GBItem) {
        SubscriptionCacheManager.saveItemForFavoriteSubscriptions(gbItem)
    }

    override fun removeItemFromFavoriteSubscriptions(itemId: String) {
        SubscriptionCacheManager.removeItemFromFavoriteSubscriptions(itemId)
    }

    override fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem> {
        // Works like getAccessibleItemsFromCache, but reads the favorites cache that the two
        // methods above write to and remove from.
        return SubscriptionCacheManager.getAccessibleItemsFromFavoriteCache(itemsIds, getUserSubscriptions())
    }

    override fun getRestrictedFilteredList(sourceList: List<GBItem>?, restrictedContentList: List<GBItem>?): List<GBItem> {
        return SubscriptionUtils.getRestrictedFilteredList(sourceList, restrictedContentList)
    }

    override fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>> {
        // The cast expects the selector to be a UserV3AppStoreSelector. Any other selector type
        // makes the cast throw ClassCastException.
        return (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).selectorGetUserSubscriptions()
    }

    override fun getUserSubscriptions(): ArrayList<String>? {
        return (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).getUserSubscriptions()
    }

    override fun isUserSubscribed(): Boolean {
        // Subscribed means the list holds at least one id. For example, ["a"] gives true and an
        // empty list gives false.
        return (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).getUserSubscriptions()!!.size > 0
    }

    override fun hasPremiumAccess(gbItem: GBItem): Boolean {
        // Premium access is decided per item by the store selector, not by the subscription list.
        return UserV3StoreManagement.getSelectorStore().getHasPremiumAccess(gbItem)
    }

    override fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean) {
        NavigationV3Utils.initSubscriptionNavigation(context, navigateToProfile)
    }

        override fun initRestorePurchase(context: Context) {
        // A null flag anywhere along stateData, appInfo or inAppPurchaseEnabled counts as
        // disabled, so only an explicit true starts the restore.
        if ((ClassicAppInfoStoreManagement.getSelectorStore() as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null
                && ((ClassicAppInfoStoreManagement.getSelectorStore() as ClassicAppInfoStoreSelector).stateData
                        ?.appInfo?.inAppPurchaseEnabled!!)) {
            GBSubscriptionManager.initRestoreProcess(context)
        }
    }

    override fun onSandboxAppInitialized() {
        // Forwarded with no billing-module activation check, unlike initSubscriptionManager and
        // queryPurchases.
        GBSubscriptionManager.onSandboxAppInitialized()
    }

}
