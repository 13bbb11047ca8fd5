/*
 * Declares the actions dispatched to the JWT token store for setting, loading, clearing and
 * refreshing the regular, anonymous and refresh tokens.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore

class JWTActions {
    data class SetJWTokenAction(val tokenString : String) : BaseActionStore(null, true)
    data class SetAnonymousJWTokenAction(val anonymousTokenString : String) : BaseActionStore(null, true)
    data class SetRefreshTokenAction(val refreshToken : String) : BaseActionStore(null, true)
    class LoadJWTokenFromCacheAction : BaseActionStore(null, true)
    class ClearJWTokenAction : BaseActionStore(null, true)
    class ClearAnonymousJWTokenAction : BaseActionStore(null, true)
    class RefreshJWTokenAction : BaseActionStore(null, true)
    class UpdateCachePathAction : BaseActionStore(null, true)
    data class GetAnonymousTokenAction(val isFromRestore : Boolean) : BaseActionStore(null, true)
    /**
     * Unlike every other action here, ResetJWTToken passes no arguments, so it takes
     * BaseActionStore's defaults instead of (null, true).
     */
    class ResetJWTToken : BaseActionStore()
}
