package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ClearAnonymousJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions.ClearSubscriptions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.users.data.GBAppUser

/**
 * Handle a purchase of a subscription for a not yet logged-in user holding a valid
 * classic v3 anonymous JWT: clears the stored subscriptions, then the anonymous JWT token.
 */
internal suspend fun onSubscriptionPurchaseSuccessCoroutine() {
    // Only an anonymous session with a valid token is reset; for a logged-in user or an invalid
    // token nothing is cleared.
    if (!GBAppUser.instance().isValidClassicUserV3
        && JWTStoreManagement.getSelectorStore().isCurrentTokenValid()) {
        // Subscriptions are cleared before the anonymous token.
        UserV3StoreManagement.dispatchSynchAction(ClearSubscriptions())
        JWTStoreManagement.dispatchSynchAction(ClearAnonymousJWTokenAction())
    }
}
