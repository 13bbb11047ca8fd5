/*
 * Adapts ClassicUserV3AuthJWTRequests.get to the IClassicV3AuthJWTRequest contract, passing every
 * argument through unchanged and returning its HttpResultAuth.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest

import kotlinx.coroutines.runBlocking

class GBClassicV3AuthJWTRequest: IClassicV3AuthJWTRequest {
    /**
     * runBlocking holds the calling thread until the request finishes, so callers should invoke
     * this off the main thread.
     */
    override fun get(url: String?, params: Map<String, String?>?, headers: Map<String, String>?, timeout: Int, nbTries: Int): HttpResultAuth = runBlocking {
        ClassicUserV3AuthJWTRequests.get(url, params, headers, timeout, nbTries)
    }
}
