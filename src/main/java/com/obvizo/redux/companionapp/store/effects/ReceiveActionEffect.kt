package com.obvizo.redux.companionapp.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore
import java.util.Calendar

/**
 * Store first effect, its role is to gather meta data about Actions and Stores for further processing by middleware.
 * It also forwards correct actions (from other stores, not companion store) to the rest of middlewares, and to reducer.
 */
class ReceiveActionEffect: BaseSideEffect<CompanionAppAction.ReceiveAction, CompanionAppState>() {
    override suspend fun run(action: CompanionAppAction.ReceiveAction, storeState: CompanionAppState?): BaseActionStore {

        /* No need to achieve further processing for actions originating from Companion store itself */

        val actionEntity: GlobalActionEntity = GlobalActionEntity()
        // Copies the list before the companion-store check, so a null state or action list throws
        // even for the companion's own actions.
        val actionListFiltered = ArrayList(storeState?.actionList!!)

        // Companion actions are returned unrecorded; the dispatches below are themselves companion
        // actions.
        when (action.baseStore)
        {
            is CompanionAppStore -> return action
        }

        /* In ovder to reduce payload size, Companion store will only keep a subset fo stringified properties. Original objects are stored in an JSON format for further processing */

        if (action.lifecycleType == lifeCycleTypeEnum.REDUCE)
        {
            for (item in actionListFiltered)
            {
                // Matched by the action's hash code string, the key stored as mActionID when the
                // action was first recorded; the first match wins.
                if (item.mActionID == action.receivedAction.hashCode().toString())
                {
                    item.mOnReduceTimestamp = Calendar.getInstance().timeInMillis
                    item.mReducedState = action.baseStore.stateData.toString()
                    item.mReducedStateJSON = JsonParser.converToJSON(action.baseStore.stateData)
                    // Returning here means a matched REDUCE skips the store map updates below.
                    return action
                }
            }
        }
        else {
            actionEntity.mActionID = action.receivedAction.hashCode().toString()
            actionEntity.mStoreID = action.baseStore.storeId
            actionEntity.mActionName = action.receivedAction.actionName

            /* All actions are stored in companion for inspection purpose, but only the first 1000chars of payload (unless developer specifies otherwise when sending action to the store */
            if (!action.receivedAction.forceCompanionCacheFullPayload && action.receivedAction.toString().length > 1000)
                // Keeps characters 0 to 999, so a 1500-character payload is stored as 1000
                // characters.
                actionEntity.mPayload = action.receivedAction.toString().substring(0, 1000)
            else
                actionEntity.mPayload = action.receivedAction.toString()

            // The JSON copy always holds the full action, even when the text payload above was
            // truncated.
            actionEntity.mPayloadJSON = JsonParser.converToJSON(action.receivedAction)

            actionEntity.mOnCreationTimestamp = Calendar.getInstance().timeInMillis

            /* TODO: check before sending data that we can call toString on statedata */
            actionEntity.mPreviousState = action.baseStore.stateData.toString()
            actionEntity.mPreviousStateJSON = JsonParser.converToJSON(action.baseStore.stateData)

            CompanionAppStore.dispatchSynchAction(CompanionAppAction.UpdateActionList(actionEntity))
        }

        // A REDUCE whose entry is not (or no more) in the list records nothing
        if (actionEntity.mActionID.isEmpty()) return action
        // Uses the store ID set on the entity above.
        CompanionAppStore.dispatchSynchAction(CompanionAppAction.UpdateStoreMap(actionEntity.mStoreID, action.baseStore))
        CompanionAppStore.dispatchSynchAction(CompanionAppAction.UpdateStoreActionMap(actionEntity.mStoreID, actionEntity))

        return action
    }


}
