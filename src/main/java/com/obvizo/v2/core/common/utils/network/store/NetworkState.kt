/*
 * Holds network store state as a request part and a response part, each defaulting to a new
 * instance.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

data class NetworkState(
    val request: RequestState = RequestState(),
    val response: ResponseState = ResponseState()
) : ObservableData<NetworkState>(true) {
    /**
     * copy() is shallow: both parts are shared.
     */
    override fun clone(): NetworkState {
        return copy()
    }
}
