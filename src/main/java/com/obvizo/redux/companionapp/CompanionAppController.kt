package com.obvizo.redux.companionapp

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction.ClearCacheAction
import com.obvizo.redux.companionapp.store.CompanionAppAction.ReceiveAction
import com.obvizo.redux.companionapp.store.CompanionAppStore

/**
 * Companion app controller used to communicate with the companion app
 */
class CompanionAppController {

    companion object {
        /**
         * Function called when an action is received
         * @param receivedAction: dispatched and reduced action
         * @param baseStore: store that reduced the action
         * @param lifeCycle: Life cycle of the action
         */
        fun onActionReceived(receivedAction: BaseActionStore, baseStore: BaseStoreManagement<*,*>, lifeCycle: lifeCycleTypeEnum) {
            // Actions reduced by the companion store are ignored, so its own ReceiveAction is
            // never recorded back into it.
            if (baseStore.storeId != CompanionAppStore.storeId) {
                CompanionAppStore.dispatchAsyncAction(ReceiveAction(receivedAction, baseStore, lifeCycle))
            }
        }

        /**
         * Function used to clear the cahce
         */
        fun clearCompanionAppCache() {
            // Clearing goes through the store as an action rather than editing the state directly.
            CompanionAppStore.dispatchAsyncAction(ClearCacheAction())
        }

        /**
         * Function used to know if the companion app is activated or not
         * @return true if the companion app is enabled, false if not, null if no state is available
         */
        fun isCompanionAppEnabled(): Boolean? {
            return CompanionAppStore.stateLiveData.value?.isCompanionAppEnabled
        }
    }
}
