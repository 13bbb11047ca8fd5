package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

/**
 * Getters have no backing field, so each read selects again from the store's current state instead
 * of returning a cached value.
 */
class NetworkAppStoreSelector(store: NetworkStoreManagement) : BaseStoreSelector(store) {

    /**
     * Selects the [RequestState] from the [NetworkState] within the current store state.
     *
     * @return the current [RequestState].
     */
    val selectorRequestState: RequestState
        get() = select { state: NetworkState -> state.request }

    /**
     * Selects the [ResponseState] from the [NetworkState] within the current store state.
     *
     * @return the current [ResponseState].
     */
    val selectorResponseState: ResponseState
        get() = select { state: NetworkState -> state.response }
}
