/*
 * Holds a response's URL, body, headers and status code, with the code defaulting to -1.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

data class ResponseState(
        var requestUrl : String? = "",
        var body : String? = "",
        var headers : Map<String?, List<String?>?>? = HashMap(),
        var httpCode : Int = -1
)
