package com.obvizo.redux.companionapp.store

import com.obvizo.redux.ObservableData
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores

import java.util.ArrayList

/**
 * Class holding all the data and methods that will be common to every companion app state
 */
data class CompanionAppState(val isCompanionAppEnabled: Boolean,
                             val actionList: ArrayList<GlobalActionEntity>,
                             val globalStores: GlobalStores,
                             val globalStoreActions: GlobalStoreActions)
    : ObservableData<CompanionAppState>() {
    /**
     * From [ObservableData]
     * Returns a [CompanionAppState] copy of *this*
     */
    override fun clone(): CompanionAppState = copy()
}
