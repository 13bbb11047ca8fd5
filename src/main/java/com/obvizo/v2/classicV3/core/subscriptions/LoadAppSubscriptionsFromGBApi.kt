package com.obvizo.v2.classicV3.core.subscriptions

import android.app.AlertDialog
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscriptionProduct
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Charger la liste des produits s'abonnements
 */
internal suspend fun loadAppSubscriptionsFromGBApiCoroutine() {
    val loadingMessage = Languages.getPullToRefreshLoading()
    // The dismiss sits after the try/catch, so this dialog is hidden on success, on a non-2XX
    // status and on any exception.
    AppStateStoreManagement.dispatchSynchAction(
        action = LoadingActions.DisplayLoadingAction(
            loadingType = LoadingType.PROGRESS_DIALOG, message = loadingMessage,
        ),
    )
    // Exceptions are caught and logged. The live list then keeps its previous value.
    try {
        // appeler la route
        val response = GBNetworkManager.instance()
            .get(
                String.format("https://products-api.example/v1/front/app/%s/products", Settings.getWebzineid()),
                null,
            )

        // tester si le statut est 2XX
        if (response.is2XX()) {
            // parser le json résponse
            val responseBody = Utils.getTextFromStream(response.getDownloadStream())
            // The body must be a top-level JSON array. Anything else throws and ends in the catch.
            val responseJsonArray = JSONArray(responseBody)

            // initialiser la liste des produits
            val subscriptionProducts = arrayListOf<GBProductDetails>()

            // mapper les produits du json vers des GBProductDetails
            for (i in 0 until responseJsonArray.length()) {
                // An element that is not an object throws here, so no partial list is ever
                // published.
                val subscriptionJsonObj = responseJsonArray.getJSONObject(i)
                val subProductDetails = GBSubscriptionProduct(subscriptionJsonObj)

                // ne garder que les produits ayant un identifiant android
                if (subProductDetails.androidProductId.isNotEmpty()) {
                    // price is priceValue with the currency text appended. For example, "4.99" and
                    // "EUR" give "4.99EUR".
                    val subscriptionProductDetails = GBProductDetails(
                        productId = subProductDetails.androidProductId,
                        price = subProductDetails.priceValue + SubscriptionTokenUtils.getCurrencyForPreview(),
                        title = subProductDetails.title,
                        description = subProductDetails.description,
                        priceCurrency = SubscriptionTokenUtils.getCurrencyForPreview(),
                        trialPeriod = subProductDetails.freeTrialPeriod,
                        subscriptionPeriod = subProductDetails.subscriptionPeriod,
                    )

                    // Products without an Android id are skipped, so the list can be shorter than
                    // the array, or empty.
                    subscriptionProducts.add(subscriptionProductDetails)
                }
            }

            // envoyer la liste aux observateurs
            withContext(Dispatchers.Main) {
                // si la liste est vide et qu'on est en mode sandbox, afficher le message comme quoi qu'il y a pas de produits à prévisualiser
                if (subscriptionProducts.isEmpty() && GBSubscriptionManager.shouldDisplaySandboxNoProductPopup) {
                    // The popup shows only while the sandbox flag is set. The empty list below
                    // still replaces the live value.
                    AlertDialog.Builder(GBApplication.getForegroundActivity())
                        .setMessage(Languages.getIAPNoProductsPreview())
                        .setCancelable(false)
                        .setPositiveButton(Languages.getOk()) { dialog, _ ->
                            GBSubscriptionManager.shouldDisplaySandboxNoProductPopup = false
                            // Clearing the flag stops later empty loads from showing the popup
                            // again.
                            dialog.dismiss()
                        }.create().show()
                }

                // mettre à jour la liste
                GBSubscriptionManager.mSubscriptionsDetailsLive.value = subscriptionProducts
            }
        } else {
            // Only a warning is logged. The live list is left unchanged.
            GBLog.w(GBSubscriptionManager.TAG, "Impossible to do get app subscriptions")
        }
    } catch (e: Exception) {
        GBLog.w(GBSubscriptionManager.TAG, "Impossible to load app subscriptions: $e")
    }

    // cacher le loading
    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
}
