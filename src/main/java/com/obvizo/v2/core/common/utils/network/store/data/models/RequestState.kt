package com.obvizo.v2.core.common.utils.network.store.data.models

/**
 * A timeout of -1 matches the dispatcher default.
 */
data class RequestState(
    var requestType : RequestType = RequestType.UNKNOWN,
    var requestUrl : String? = "",
    var parameters: Map<String, String>? = HashMap(),
    var header : Map<String?, String?>? = HashMap(),
    var fileNameToUpload : String? = "",
    var timeout : Int = -1
)
