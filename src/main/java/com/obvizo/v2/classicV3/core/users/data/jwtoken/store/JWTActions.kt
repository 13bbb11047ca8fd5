package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore

/**
 * Each action wraps a single token string; nothing here checks its contents.
 */
class JWTActions {
    data class SetJWTokenAction(val tokenString : String) : BaseActionStore(null, true)
    data class SetAnonymousJWTokenAction(val anonymousTokenString : String) : BaseActionStore(null, true)
    data class SetRefreshTokenAction(val refreshToken : String) : BaseActionStore(null, true)
}
