/*
 * Store state holding the loading state; clone is a shallow copy sharing that LoadingState.
 */
package com.obvizo.v2.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.store.data.models.LoadingState

data class AppState(val loadingState: LoadingState) : ObservableData<AppState>() {

    override fun clone(): AppState {
        return this.copy()
    }
}
