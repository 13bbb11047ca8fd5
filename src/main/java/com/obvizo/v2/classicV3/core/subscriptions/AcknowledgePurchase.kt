/*
 * Holds the top-level steps of the purchase and restore flows. They keep no state of their own but
 * write to the app, user and JWT stores. acknowledgePurchaseCoroutine posts one purchase, records
 * its access levels or asks for an anonymous token, then reports the flow outcome on the main
 * dispatcher. handleRestorableResult sorts the server's answer for each token, then either
 * transfers the restorable tokens or ends in the failure alert, whose dismissal calls the flow
 * listener's onFlowFinish.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager.ISubscriptionFlowCallback
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Sends a new purchase to the server, which checks it and answers the access levels it gives; a
 * user who is not logged in gets them through an anonymous token for the purchase.
 */
internal suspend fun acknowledgePurchaseCoroutine(params: JSONObject?, gbPurchase: GBPurchase) {
    val response = ClassicUserV3AuthJWTRequests.post(GBSubscriptionsRequestUtils.acknowledgePurchaseUrl(), params)
    // The loading indicator is dismissed before the outcome is checked, so success and failure
    // both clear it.
    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
    if (response.is2XX) {
        gbPurchase.isAcknowledged = true
        if (GBAppUser.instance().isValidClassicUserV3) {
            val levels = response.jsonBody.optJSONArray("access_levels")
            if (levels != null)
                // Levels reach the user store only when the answer has an access_levels array:
                // ["a","b"] becomes AddSubscriptions(["a","b"]). The ArrayList copy matches the
                // action's parameter type.
                UserV3StoreManagement.dispatchSynchAction(Actions.AddSubscriptions(ArrayList((0 until levels.length()).map { levels.optString(it) })))
        } else {
            JWTStoreManagement.dispatchSynchAction(JWTActions.GetAnonymousTokenAction(false))
        }
        withContext(Dispatchers.Main) { setPurchaseFlowStateSuccess() }
    } else {
        withContext(Dispatchers.Main) { setPurchaseFlowStateFailed() }
    }
}

/**
 * The is_restorable answer gives each purchase token's state: a token that the server can
 * authenticate is transferred to the user, the others are kept with their reason.
 */
internal suspend fun handleRestorableResult(responsePayload: JSONObject, canAuthenticateTokens: ArrayList<String>,
                                            cannotAuthenticateTokens: HashMap<String, String>, isAccountTransfer: Boolean,
                                            isFromOptionalLogin: Boolean, flowListener: ISubscriptionFlowCallback?) {
    // Each key is a purchase token: {"t1":{"is_restorable":true},"t2":{"reason":"r"}} adds t1 to
    // canAuthenticateTokens and maps t2 to "r". The caller's collections are appended to, not
    // cleared.
    responsePayload.keys().forEach { token ->
        val state = responsePayload.getJSONObject(token)
        if (state.optBoolean("is_restorable")) canAuthenticateTokens.add(token)
        else cannotAuthenticateTokens[token] = state.optString("reason")
    }
    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
    // Only the restorable tokens are transferred; with none, the failure alert is shown instead.
    if (canAuthenticateTokens.isEmpty()) notifyRestoreFailed(flowListener)
    else GBSubscriptionManager.transferSubscriptions(canAuthenticateTokens, flowListener)
}

internal fun onRestoreAlertDismissed(flowListener: ISubscriptionFlowCallback?) {
    flowListener?.onFlowFinish()
}

internal fun notifyRestoreFailed(flowListener: ISubscriptionFlowCallback?) {
    SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreFailed(), { onRestoreAlertDismissed(flowListener) }, true)
}
