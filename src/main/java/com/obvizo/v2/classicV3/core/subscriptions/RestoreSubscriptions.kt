package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restaurer les achats abonnements
 */
internal suspend fun isRestorableCoroutine(
    flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?,
    isAccountTransfer: Boolean,
    isFromOptionalLogin: Boolean,
) {
    // afficher le loading
    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction())

    // appeler le endpoint is_restorable
    val response = ClassicUserV3AuthJWTRequests.post(
        url = GBSubscriptionsRequestUtils.isRestorableUrl(),
        GBSubscriptionsRequestUtils.getIsRestorableParams(GBSubscriptionManager.getAcknowledgedPurchases()),
    )

    // si l'appel réussit, traiter la réponse, sinon afficher la popup d'erreur
    if (response.is2XX()) {
        // Exceptions from reading the body or from handleRestorableResult land in the catch, which
        // hides the loading and shows the restore-failed popup. On success, this function never
        // dismisses the loading itself.
        try {
            // Both start empty and are handed to handleRestorableResult to be filled, split by
            // whether each token can be authenticated.
            val canAuthenticateTokens = arrayListOf<String>()
            val cannotAuthenticateTokens = hashMapOf<String, String>()

            // traiter la réponse sur le thread principal
            val responseJsonBody = response.getJsonBody()
            // The body is read before switching, so only the result handling runs on the main
            // thread.
            withContext(Dispatchers.Main) {
                handleRestorableResult(
                    responsePayload = responseJsonBody,
                    canAuthenticateTokens = canAuthenticateTokens,
                    cannotAuthenticateTokens = cannotAuthenticateTokens,
                    isAccountTransfer = isAccountTransfer,
                    isFromOptionalLogin = isFromOptionalLogin,
                    flowListener = flowListener,
                )
            }

        } catch (e: Exception) {
            // cacher le loading
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

            // quelque chose s'est mal passé, afficher la popup d'échec de la restauration
            SubscriptionAlertPopup.displayAlertPopup(
                message = Languages.getIAPRestoreFailed(),
                withCancelButton = true,
                positiveActionBlock = { onRestoreAlertDismissed(flowListener) },
            )
        }

    } else {
        // cacher le loading
        AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())

        // Si l'appel ne réussit pas afficher la popup avec le message d'erreur
        withContext(Dispatchers.Main) {
            // A non-2XX status skips parsing entirely and goes straight to the failure
            // notification on the main thread.
            notifyRestoreFailed(flowListener)
        }
    }
}
