/*
 * Holds the three token strings, empty by default, as an observable immutable value that clone
 * duplicates through the data-class copy.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.ObservableData

/**
 * The jwt store state
 */
data class JWTStoreState(val jwToken: String = "",
                         val refreshToken: String = "",
                         val anonymousJWT: String = ""): ObservableData<JWTStoreState>() {

    public override fun clone(): JWTStoreState {
        return this.copy()
    }
}
