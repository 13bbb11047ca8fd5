/*
 * Exposes plain functions that read the progress and the loading type from an AppState, for
 * observers of this store.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.store.data.models.LoadingType

class AppStateStoreSelector(store: AppStateStoreManagement) : BaseStoreSelector(store) {

    val selectorLoadingProgress : (AppState) -> Int = { state -> state.loadingState.progress }
    val selectorLoadingType: (AppState) -> LoadingType = { state -> state.loadingState.mLoadingType }
}
