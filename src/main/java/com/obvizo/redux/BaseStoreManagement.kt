/*
 * Implements a Redux-style store as a ViewModel that keeps one state in LiveData and handles each
 * dispatched action in order: first an optional side effect, then the reducer, then it publishes
 * the action to observers. Each dispatch looks up the action's side effect by action name and
 * caches it. If there is a side effect, the action it returns is what gets reduced, on the main
 * thread. When CompanionAppStore reports the companion app as enabled, cacheable actions are
 * forwarded at both dispatch and reduce time. Each instance registers itself with
 * RootStoreManagement when it is constructed.
 */
package com.obvizo.redux

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseStoreManagement<StateType : ObservableData<StateType>, SelectorStore : BaseStoreSelector> :
    ViewModel() {

    @get:JvmName("selectorStore")
    val selectorStore = factorySelectorStore()
    fun getSelectorStore(): SelectorStore = selectorStore
    protected abstract fun factorySelectorStore(): SelectorStore

    /**
     * This runs before mStateData and mapEffects are initialized, because property initializers
     * run in declaration order.
     */
    init {
        RootStoreManagement.registerStore(this)
    }

    companion object {
        val TAG = "GBRedux.store"
    }

    /// Store State
    private val mStateData: MutableLiveData<StateType> = MutableLiveData(initializeState())
    @get:JvmName("stateData")
    val stateData: StateType?
        get() = mStateData.value
    abstract fun getStoreId(): String
    @get:JvmName("storeId")
    val storeId: String
        get() = getStoreId()

    /// Action pattern
    val actionsFlow = MutableLiveData<BaseActionStore>()
    private val synchronizedActionsFlow =
        MutableLiveData<GenericActions.SynchronizedActions>()

    /// Storage for effects.
    private val mapEffects: HashMap<String, BaseSideEffect<*, StateType>?> = HashMap()

    /**
     * Called from the base constructor to seed mStateData, so the same construction-order rule
     * applies as for factorySelectorStore.
     */
    protected abstract fun initializeState(): StateType
    protected abstract fun reduce(
        state: StateType?,
        action: BaseActionStore
    ): StateType?

    protected abstract fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, StateType>?

    @Suppress("UNCHECKED_CAST")
    private suspend fun onActionReceived(action: BaseActionStore) {
        if (RootStoreManagement.logEnabled && showStoreLogs() && action.isLoggable) Log.d(
            TAG,
            "$storeId - onActionReceived: ${action.actionName}"
        )

        // Throws if the action declares hasSideEffect but mapSideEffects returns null; this
        // happens before anything is forwarded or reduced.
        val actionSideEffect = getSideEffect(action)

        // Send to Companion
        val currentCompanionConfig = CompanionAppStore.stateData
        if (currentCompanionConfig?.isCompanionAppEnabled == true && action.isCompanionAppCacheable)
            CompanionAppController.onActionReceived(
                action,
                this,
                lifeCycleTypeEnum.DISPATCH
            )

        // Run Side Effect if needed
        val actionReduce = if (actionSideEffect == null) action else {
            // The action is reduced first, so the side effect reads the updated state through
            // getStateData. The action the side effect returns is then reduced again below.
            if (action.needReduceBeforeRunningSideEffect) onReduceByAction(action)
            if (RootStoreManagement.logEnabled && showStoreLogs() && action.isLoggable) Log.d(
                TAG,
                "$storeId - onActionReceived - Run actionSideEffect: ${action.actionName}"
            )

            (actionSideEffect as BaseSideEffect<BaseActionStore, StateType>).run(action, getStateData())
        }

        // With no side effect, the original action is reduced. If a side effect returns null,
        // nothing further is reduced.
        onReduceByAction(actionReduce ?: return)
    }

    private suspend fun onReduceByAction(action: BaseActionStore) {
        // LiveData.setValue must be called on the main thread, while dispatch itself runs on IO or
        // Default.
        withContext(Dispatchers.Main) {
            mStateData.value = reduce(mStateData.value, action)
        }
        val currentCompanionConfig = CompanionAppStore.stateData
        if (currentCompanionConfig?.isCompanionAppEnabled == true && action.isCompanionAppCacheable)
            CompanionAppController.onActionReceived(
                action,
                this,
                lifeCycleTypeEnum.REDUCE
            )

        if (RootStoreManagement.logEnabled && showStoreLogs() && action.isLoggable) Log.d(
            TAG,
            "$storeId - onReduceByAction: ${action.actionName} State: ${mStateData.value}"
        )
    }

    /**
     * Synchronized because concurrent dispatch coroutines share the map. A non-null effect is
     * reused for every later action with the same name. A stored null reads back as null, so
     * mapSideEffects is asked again next time.
     */
    private fun getSideEffect(action: BaseActionStore): BaseSideEffect<*, StateType>? = synchronized(mapEffects) {
        var actionData: BaseSideEffect<*, StateType>? =
            mapEffects[action.actionName]

        if (actionData == null) {
            actionData = mapSideEffects(action)
            if (actionData == null && action.hasSideEffect)
                throw Exception("Action ${action.actionName} should have a side effect but didn't found any. Remove the 'hasSideEffect' property from the action or implement the Side Effect")
            mapEffects[action.actionName] = actionData
        }

        actionData
    }

    /**
     * Returns at once. Observers of actionsFlow see the action only after its side effect and
     * reduce have finished.
     */
    fun dispatchAsyncAction(action: BaseActionStore) {
        CoroutineScope(Dispatchers.IO).launch {
            if (RootStoreManagement.logEnabled && showStoreLogs() && action.isLoggable) Log.d(
                TAG,
                "$storeId - dispatchAction: $action"
            )
            onActionReceived(action)
            withContext(Dispatchers.Main) {
                actionsFlow.value = action
            }
        }
    }

    /**
     * Suspends until the side effect and reduce are done, which lets callers chain actions
     * strictly one after another.
     */
    suspend fun dispatchSynchAction(action: BaseActionStore) {
        withContext(Dispatchers.Default) {
            if (RootStoreManagement.logEnabled && showStoreLogs() && action.isLoggable) Log.d(
                TAG,
                "$storeId - dispatchAction: $action"
            )
            onActionReceived(action)
            withContext(Dispatchers.Main) {
                actionsFlow.value = action
            }
        }
    }

    /**
     * Logging also requires RootStoreManagement.logEnabled and the action's isLoggable flag.
     */
    open fun showStoreLogs(): Boolean {
        return true
    }

    fun getStateData() = mStateData?.value
    @get:JvmName("stateLiveData")
    val stateLiveData: LiveData<StateType>
        get() = mStateData
    fun getStateLiveData() = stateLiveData

    /**
     * Actions with canListenExternally set to false are replaced by an UnkownAction. Observers are
     * still notified, but they never see those actions.
     */
    fun onActionDispatched(): LiveData<BaseActionStore> = Transformations.map(actionsFlow) { action ->
        if (!action.canListenExternally) return@map GenericActions.UnkownAction()
        return@map action
    }
}
