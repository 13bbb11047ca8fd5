/*
 * Declares the companion app store's action messages as BaseActionStore subclasses, each carrying
 * its payload and passing a logging flag or relying on the default.
 */
package com.obvizo.redux.companionapp.store

import android.content.Context

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.models.GlobalActionEntity

object CompanionAppAction {

    data class SetCompanionAppStateAction(val isEnabled: Boolean, val context: Context?) : BaseActionStore()
    /**
     * Bundles another action with the store it came from and a lifecycle type.
     */
    data class ReceiveAction(val receivedAction: BaseActionStore, val baseStore: BaseStoreManagement<*, *>, val lifecycleType: lifeCycleTypeEnum) : BaseActionStore(isLoggable = true)

    /**
     * The three Update actions pass isLoggable false; the first two key their payload by storeID.
     */
    data class UpdateStoreMap(val storeID: String, val newBaseStore: BaseStoreManagement<*, *>) : BaseActionStore(isLoggable = false)
    data class UpdateStoreActionMap(val storeID: String, val newAction: GlobalActionEntity) : BaseActionStore(isLoggable = false)
    data class UpdateActionList(val action: GlobalActionEntity) : BaseActionStore(isLoggable = false)
    /**
     * Plain classes, so two instances are equal only when they are the same object.
     */
    class DisplayNotificationAction(val context: Context) : BaseActionStore(isLoggable = true)
    class DismissNotificationAction(val context: Context) : BaseActionStore(isLoggable = true)
    class ClearCacheAction : BaseActionStore()
}
