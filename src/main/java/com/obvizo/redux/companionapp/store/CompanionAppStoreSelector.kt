/*
 * Derives LiveData views from CompanionAppStore's state stream, one each for the action history,
 * the store registry and the per-store action map.
 */
package com.obvizo.redux.companionapp.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations.distinctUntilChanged
import androidx.lifecycle.Transformations.map
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class CompanionAppStoreSelector(store: CompanionAppStore) : BaseStoreSelector(store) {

    /**
     * distinctUntilChanged compares with equals, so a new list with the same contents does not
     * emit again.
     */
    fun selectorActionList(): LiveData<ArrayList<GlobalActionEntity>> {
        return distinctUntilChanged(map(CompanionAppStore.getStateLiveData()) { globalState ->
            globalState.actionList
        })
    }

    /**
     * Has no distinctUntilChanged, so it emits on every state change, even when the map is the
     * same.
     */
    fun selectorStoreMap(): LiveData<HashMap<String, BaseStoreManagement<*, *>>?> {
        return map(CompanionAppStore.getStateLiveData()) { globalState ->
            globalState.globalStores.mBaseStoresMap
        }
    }

    /**
     * Emits only when the map differs by equals from the last value.
     */
    fun selectorStoreActionMap(): LiveData<HashMap<String, ArrayList<GlobalActionEntity>>?> {
        return distinctUntilChanged(map(CompanionAppStore.getStateLiveData()) { globalState ->
            globalState.globalStoreActions.mBaseStoreActionsMap
        })
    }
}
