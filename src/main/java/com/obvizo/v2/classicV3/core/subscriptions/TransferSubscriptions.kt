/*
 * Posts the purchase tokens to the subscription transfer URL. On a 2XX reply it adds one
 * subscription for each key of the JSON body, then reports success on the Main dispatcher. A
 * loading indicator is shown before the request and dismissed on every path. A body that cannot be
 * read, or a non-2XX status, ends in the restore-failed alert instead.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager.ISubscriptionFlowCallback
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions.AddSubscription
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Send the purchase tokens to the subscription transfer endpoint and add the returned
 * access levels to the user's subscriptions.
 */
internal suspend fun transferSubscriptionsCoroutine(
    purchaseTokens: ArrayList<String>,
    flowListener: ISubscriptionFlowCallback?
) {
    AppStateStoreManagement.dispatchSynchAction(
        DisplayLoadingAction())
    val transferData = GBSubscriptionsRequestUtils.getSubscriptionTransferParams(
        purchaseTokens)
    val subscriptionTransferUrl = GBSubscriptionsRequestUtils.subscriptionTransferUrl()
    val response = ClassicUserV3AuthJWTRequests.post(subscriptionTransferUrl, transferData)

    if (response.is2XX) {
        try {
            val jsonBody = response.jsonBody
            // Only the keys become subscriptions and the values are ignored. An empty body adds
            // nothing but still counts as success.
            jsonBody.keys().forEach {
                UserV3StoreManagement.dispatchSynchAction(
                    AddSubscription(
                        it
                    )
                )
            }
            AppStateStoreManagement.dispatchSynchAction(
                DismissLoadingAction()
            )

            // The flow state update and the listener call are run on Main.
            withContext(Dispatchers.Main) {
                purchaseFlowFinished(flowListener)
            }
        } catch (jsonError : Exception) {
            // An exception at 100–102 skips the dismiss at 108, so this path uses the variant that
            // dismisses loading itself before the alert.
            withContext(Dispatchers.Main) {
                restoreFailedAfterDismiss(flowListener)
            }
        }
    } else {
        // On a non-2XX status loading is dismissed here, so the plain alert is used.
        AppStateStoreManagement.dispatchSynchAction(
            DismissLoadingAction()
        )

        withContext(Dispatchers.Main) {
            restoreFailedAlert(flowListener)
        }
    }
}
