/*
 * Two side effects of the JWT store, each returning its action unchanged. The refresh effect calls
 * GBNetworkManager directly with its own JSON body, while the anonymous login goes through
 * ClassicUserV3AuthJWTRequests. Both write tokens back through
 * JWTStoreManagement.dispatchSynchAction, and the anonymous one also sets the user store's
 * subscriptions.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.users.data.GBAppUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the accounts API for a new token with the refresh token; a refused refresh leaves the tokens
 * as they are, and the request that needed it keeps its 401.
 */
class RefreshJWTokenEffect : BaseSideEffect<JWTActions.RefreshJWTokenAction, JWTStoreState>() {
    /**
     * The body pairs the stored refresh token with the user id as an Int: "42" gives 42, while a
     * missing or non-numeric id gives null.
     */
    override suspend fun run(action: JWTActions.RefreshJWTokenAction, storeState: JWTStoreState?): BaseActionStore {
        // Sent as it is: a refused refresh must not ask for a refresh again.
        val body = GBClassicUserV3RequestUtils.getRefreshTokenJsonParams(storeState?.refreshToken, GBAppUser.instance().userId?.toIntOrNull())
        val result = withContext(Dispatchers.IO) {
            // An empty header map, so none of the stored JWT headers go with this request.
            HttpResultAuth(GBNetworkManager.instance().doRequest("POST", GBClassicUserV3RequestUtils.getRefreshTokenUrl(), HashMap(), -1,
                "application/json", body?.toString()?.toByteArray()))
        }
        if (result.is2XX) {
            JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(result.jsonBody.optString("jwt")))
            // The answer replaces both stored tokens, the access token first.
            JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(result.jsonBody.optString("refresh_token")))
        } else {
            // Only logged; the stored tokens stay, so the retry in
            // ClassicUserV3AuthJWTRequests.send still gets 401 and is flagged.
            GBLog.e("JWTStoreManagement", "JWT refresh refused: " + result.httpCode)
        }
        return action
    }
}

/**
 * Logs the app's known purchases in anonymously: the token it gets gives the purchases' access
 * levels without an account.
 */
class GetAnonymousTokenEffect : BaseSideEffect<JWTActions.GetAnonymousTokenAction, JWTStoreState>() {
    override suspend fun run(action: JWTActions.GetAnonymousTokenAction, storeState: JWTStoreState?): BaseActionStore {
        // With no purchases loaded yet, an empty list is posted.
        val purchases = GBSubscriptionManager.mPurchasesListLive.value ?: arrayListOf()
        val result = ClassicUserV3AuthJWTRequests.post(GBSubscriptionsRequestUtils.bulkLoginUrl(),
            GBSubscriptionsRequestUtils.getBulkLoginParams(purchases))
        if (result.is2XX) {
            // The token is stored through its own anonymous action, apart from SetJWTokenAction.
            JWTStoreManagement.dispatchSynchAction(JWTActions.SetAnonymousJWTokenAction(result.jsonBody.optString("jwt")))
            val levels = result.jsonBody.optJSONArray("access_levels")
            if (levels != null)
                // Uses SetSubscriptions where acknowledgePurchaseCoroutine uses AddSubscriptions;
                // a failed answer changes nothing and logs nothing.
                UserV3StoreManagement.dispatchSynchAction(Actions.SetSubscriptions((0 until levels.length()).map { levels.optString(it) }))
        }
        return action
    }
}
