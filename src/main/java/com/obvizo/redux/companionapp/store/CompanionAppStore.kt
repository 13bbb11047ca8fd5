/*
 * Keeps the companion app's state in one Redux-style store. reduce answers each CompanionAppAction
 * with a copied CompanionAppState, and mapSideEffects attaches suspendable work to a few actions.
 * Turning the app on or off stores the flag, and that action's effect dispatches a display or
 * dismiss action, whose own effect drives CompanionNotificationManager. A capped history of
 * received actions and the per-store action lists are trimmed together. CompanionAppStoreSelector
 * exposes the state as LiveData.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.notification.CompanionNotificationManager
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores
import com.obvizo.redux.companionapp.store.effects.ReceiveActionEffect

object CompanionAppStore :
    BaseStoreManagement<CompanionAppState, CompanionAppStoreSelector>() {
    override fun getStoreId() = "CompanionAppStore"

    override fun initializeState(): CompanionAppState {
        val globalStores = GlobalStores()
        //By default empty list of actions
        val actionList = ArrayList<GlobalActionEntity>()
        val globalStoreActions = GlobalStoreActions()
        return CompanionAppState(
            isCompanionAppEnabled = false,
            actionList = actionList,
            globalStores = globalStores,
            globalStoreActions = globalStoreActions
        )
    }

    override fun reduce(state: CompanionAppState?, action: BaseActionStore): CompanionAppState? {

        when {
            // Adds newAction to the list under storeID, skipping it when an entry with the same
            // mActionID is already there. For example, if store "A" holds [id1], adding id1 leaves
            // it as it is and adding id2 gives [id1, id2]. The map is copied, but the lists inside
            // it are still shared until one of them is replaced.
            action is CompanionAppAction.UpdateStoreActionMap -> {
                // A new map and list, so that those already handed to observers stay as they were
                val baseStoreActionsMap = state?.globalStoreActions?.mBaseStoreActionsMap?.let { HashMap(it) }
                val globalStoreActions = GlobalStoreActions()
                if (baseStoreActionsMap?.containsKey(action.storeID) == true) {
                    val actionsEntity: ArrayList<GlobalActionEntity>? = baseStoreActionsMap[action.storeID]

                    // A duplicate id still returns a new state holding the copied map, so
                    // observers get a new object with the same content.
                    actionsEntity!!.forEach {
                        if (it.mActionID == action.newAction.mActionID) {
                            globalStoreActions.mBaseStoreActionsMap = baseStoreActionsMap
                            return state!!.copy(globalStoreActions = globalStoreActions)
                        }
                    }
                    // The list is copied before appending so that the old list, still reachable
                    // from the previous state, is not changed.
                    baseStoreActionsMap[action.storeID] = ArrayList(actionsEntity).apply { add(action.newAction) }
                    globalStoreActions.mBaseStoreActionsMap = baseStoreActionsMap
                    return state!!.copy(globalStoreActions = globalStoreActions)
                } else {
                    // For a store not yet in the map, a new list is created.
                    baseStoreActionsMap!![action.storeID] = (ArrayList<GlobalActionEntity>())
                    baseStoreActionsMap[action.storeID]?.add(action.newAction)
                }
                globalStoreActions.mBaseStoreActionsMap = baseStoreActionsMap
                return state!!.copy(globalStoreActions = globalStoreActions)
            }
            // Registers a store under its id only once, and ignores empty ids. The new entry is
            // put into the existing map object, which is then wrapped in a fresh GlobalStores.
            action is CompanionAppAction.UpdateStoreMap -> {

                val baseStoresMap = state?.globalStores?.mBaseStoresMap

                val globalStores = GlobalStores()
                if ((action.storeID.isNotEmpty() && !baseStoresMap!!.containsKey(action.storeID))) {
                    baseStoresMap[action.storeID] = action.newBaseStore
                    globalStores.mBaseStoresMap = baseStoresMap

                    return state!!.copy(globalStores = globalStores)
                }
                // Returns the unchanged state for an empty or already registered id.
                return state
            }
            action is CompanionAppAction.SetCompanionAppStateAction -> {
                return state?.copy(isCompanionAppEnabled = action.isEnabled)
            }
            // Empties the history, the store registry and the per-store actions, but keeps
            // isCompanionAppEnabled.
            action is CompanionAppAction.ClearCacheAction -> {
                val clearedActionList = ArrayList<GlobalActionEntity>()
                val globalStores = GlobalStores()
                val globalStoreAction = GlobalStoreActions()
                return state?.copy(
                    actionList = clearedActionList,
                    globalStores = globalStores,
                    globalStoreActions = globalStoreAction
                )
            }
            action is CompanionAppAction.UpdateActionList -> {
                // A new list, so that the list already handed to observers stays as it was
                val actionList = ArrayList(state?.actionList!!)
                actionList.add(action.action)
                // Because the loop runs while size >= 30, at most 29 actions are kept. For
                // example, 29 stored plus 1 new makes 30, so the oldest is dropped. Each dropped
                // action is also removed from the per-store lists, which are read through
                // getStateData() and changed in place rather than taken from the state argument.
                while (actionList.size >= 30) {
                    //keep the action list under 30 items.
                    val removedAction = actionList.removeAt(0)

                    //Remove the old action from the map too.
                    getStateData()!!.globalStoreActions.mBaseStoreActionsMap!!.forEach outer@{ (_, listActions) ->
                        listActions.forEach inner@{ globalAction ->
                            if (removedAction.mActionID == globalAction.mActionID) {
                                // return@outer only ends the lambda for this map entry. So in each
                                // store's list the first entry with a matching id is removed, and
                                // that list is not iterated any further after the removal.
                                listActions.remove(globalAction)
                                return@outer
                            }
                        }
                    }
                }
                return state.copy(actionList = actionList)
            }
            else -> return state
        }
    }

    /**
     * Returns the effect to run for an action, or null for action types that have none.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<out BaseActionStore, CompanionAppState>? {
        return when (action) {
            is CompanionAppAction.ReceiveAction -> ReceiveActionEffect()
            is CompanionAppAction.SetCompanionAppStateAction -> object :
                BaseSideEffect<CompanionAppAction.SetCompanionAppStateAction, CompanionAppState>() {
                override suspend fun run(
                    action: CompanionAppAction.SetCompanionAppStateAction,
                    storeState: CompanionAppState?
                ): BaseActionStore? {
                    // Otherwise it dismisses, when a context is given.
                    if (action.isEnabled && action.context != null) {
                        // Enabling with a context shows the notification. Disabling with a context
                        // dismisses it. Without a context, only the flag changes.
                        CompanionAppStore.dispatchSynchAction(
                            CompanionAppAction.DisplayNotificationAction(action.context!!)
                        )
                    } else if (action.context != null) {
                        CompanionAppStore.dispatchSynchAction(
                            CompanionAppAction.DismissNotificationAction(action.context!!)
                        )
                    }

                    // Returns the same action it received.
                    return action
                }
            }
            is CompanionAppAction.DisplayNotificationAction -> object :
                BaseSideEffect<CompanionAppAction.DisplayNotificationAction, CompanionAppState>() {
                override suspend fun run(
                    action: CompanionAppAction.DisplayNotificationAction,
                    storeState: CompanionAppState?
                ): BaseActionStore {
                    // A new manager is built on each call from the context the action carries.
                    CompanionNotificationManager(action.context).generateNotification()
                    return action
                }
            }
            is CompanionAppAction.DismissNotificationAction -> object :
                BaseSideEffect<CompanionAppAction.DismissNotificationAction, CompanionAppState>() {
                override suspend fun run(
                    action: CompanionAppAction.DismissNotificationAction,
                    storeState: CompanionAppState?
                ): BaseActionStore {
                    CompanionNotificationManager(action.context).dismissNotification()
                    return action
                }
            }
            else -> {
                return null
            }
        }
    }

    override fun factorySelectorStore(): CompanionAppStoreSelector {
        return CompanionAppStoreSelector(this)
    }

    /**
     * Store logging stays switched off for this store.
     */
    override fun showStoreLogs(): Boolean {
        return false
    }
}
