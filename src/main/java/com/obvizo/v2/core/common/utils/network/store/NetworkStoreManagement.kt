package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement

object NetworkStoreManagement : BaseStoreManagement<NetworkState, NetworkAppStoreSelector>() {
    override fun initializeState(): NetworkState = NetworkState()

    override fun getStoreId() = "NetworkStoreManagement"

    override fun reduce(
            state: NetworkState?,
            action: BaseActionStore
    ): NetworkState? {
        // A null state stays null for every action.
        return when (action) {
            is Actions.DoRequest -> {
                // Mutates the existing RequestState in place. The shallow copy below shares that
                // object, so earlier states see the new values too.
                state?.request?.apply {
                    requestType = action.requestType
                    requestUrl = action.requestUrl
                    parameters = action.parameters
                    timeout = action.timeout
                    header = action.header
                    fileNameToUpload = action.fileNameToUpload
                }
                state?.copy(request = state.request)
            }
            is Actions.PostResponse -> {
                state?.response?.apply {
                    requestUrl = action.requestUrl
                    headers = action.headers
                    httpCode = action.httpCode
                }
                state?.copy(response = state.response)
            }
            else -> state
        }
    }

    override fun factorySelectorStore(): NetworkAppStoreSelector = NetworkAppStoreSelector(this)

    /**
     * No side effects. Every action is handled only by reduce.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, NetworkState>? {
        return null
    }
}
