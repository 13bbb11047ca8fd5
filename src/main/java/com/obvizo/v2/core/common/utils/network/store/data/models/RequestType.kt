/*
 * Lists the HTTP methods a recorded request can carry, with UNKNOWN used as RequestState's
 * default.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

import com.obvizo.v2.core.common.utils.network.GBNetworkManager

enum class RequestType {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
    UNKNOWN;

    companion object {
        /**
         * Only POST, PUT or PATCH can come out; GET, DELETE and UNKNOWN are never returned.
         */
        fun getType(type: GBNetworkManager.DoRequestMethod): RequestType =
                when (type) {
                    GBNetworkManager.DoRequestMethod.POST -> RequestType.POST
                    GBNetworkManager.DoRequestMethod.PUT -> RequestType.PUT
                    GBNetworkManager.DoRequestMethod.PATCH -> RequestType.PATCH
                }
    }
}
