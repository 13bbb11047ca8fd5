/*
 * Singleton store for app-wide loading state. It starts with a default LoadingState, and its
 * reducer puts a new LoadingState in place for display and dismiss actions. Side effects mirror
 * those same actions onto the on-screen progress dialog through LoadingBarManager, launching the
 * UI calls on the main dispatcher. Selectors for this state come from the factory method.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction
import com.obvizo.v2.store.LoadingActions.SetProgressAction
import com.obvizo.v2.store.data.models.LoadingState
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppStateStoreManagement : BaseStoreManagement<AppState, AppStateStoreSelector>() {
    override fun getStoreId(): String = "AppStateStore"

    override fun initializeState(): AppState {
        return AppState(
            loadingState = LoadingState()
        )
    }

    /**
     * Only display and dismiss actions get a side effect; every other action maps to null.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppState>? {
        return when (action) {
            is DisplayLoadingAction -> object : BaseSideEffect<DisplayLoadingAction, AppState>() {
                override suspend fun run(action: DisplayLoadingAction, storeState: AppState?): BaseActionStore? {
                    when(action.loadingType) {
                        LoadingType.PROGRESS_DIALOG -> {
                            // Launched in a fresh main-thread scope, so run returns without
                            // waiting for the dialog to appear.
                            CoroutineScope(Dispatchers.Main).launch { LoadingBarManager.displayProgressDialog(action.message) }
                        }
                        // Asking to display NOT_LOADING is turned into a synchronous dismiss
                        // dispatch.
                        LoadingType.NOT_LOADING -> AppStateStoreManagement.dispatchSynchAction(DismissLoadingAction())
                        else -> {}
                    }
                    return action
                }
            }
            is DismissLoadingAction -> object : BaseSideEffect<DismissLoadingAction, AppState>() {
                override suspend fun run(action: DismissLoadingAction, storeState: AppState?): BaseActionStore? {
                    // Branches on the type held in the given state, not on the action; a null
                    // state or a non-dialog type dismisses nothing.
                    when(storeState?.loadingState?.mLoadingType) {
                        LoadingType.PROGRESS_DIALOG -> {
                            CoroutineScope(Dispatchers.Main).launch { LoadingBarManager.dismissProgressDialog() }
                        }
                        else -> {}
                    }
                    return action
                }
            }
            else -> null
        }
    }

    /**
     * A null state stays null for every action.
     */
    override fun reduce(state: AppState?, action: BaseActionStore): AppState? {
        return when(action) {
            is DisplayLoadingAction -> state?.copy(loadingState = LoadingState(action.loadingType, action.message))
            is DismissLoadingAction -> state?.copy(loadingState = LoadingState(LoadingType.NOT_LOADING))
            is SetProgressAction -> {
                // Progress is written into the existing LoadingState, so the old and the new
                // AppState share one object: setting 40 makes both report 40.
                state?.loadingState?.progress = action.progress
                return state?.copy(loadingState = state.loadingState)
            }
            else -> state
        }
    }

    override fun factorySelectorStore(): AppStateStoreSelector = AppStateStoreSelector(this)
}
