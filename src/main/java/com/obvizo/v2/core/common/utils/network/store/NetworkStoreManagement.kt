/*
 * Holds the latest recorded request and response. DoRequest actions overwrite the request part of
 * NetworkState, PostResponse actions overwrite the response part, and every other action leaves
 * the state as it is. No side effects run for any action.
 */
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
        // A null state yields null for both handled actions, since each copy goes through a safe
        // call.
        return when (action) {
            is Actions.DoRequest -> {
                // Builds a new RequestState, so earlier states keep their own values.
                state?.copy(request = state.request.copy(
                    requestType = action.requestType,
                    requestUrl = action.requestUrl,
                    parameters = action.parameters,
                    timeout = action.timeout,
                    header = action.header,
                    fileNameToUpload = action.fileNameToUpload
                ))
            }
            is Actions.PostResponse -> {
                state?.copy(response = state.response.copy(
                    requestUrl = action.requestUrl,
                    headers = action.headers,
                    httpCode = action.httpCode
                ))
            }
            else -> state
        }
    }

    /**
     * The selector is built around this store instance.
     */
    override fun factorySelectorStore(): NetworkAppStoreSelector = NetworkAppStoreSelector(this)

    /**
     * Returning null for every action means reducing is the store's only reaction.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, NetworkState>? {
        return null
    }
}
