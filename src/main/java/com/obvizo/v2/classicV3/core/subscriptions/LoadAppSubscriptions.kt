package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector

/**
 * Charger la liste de produits de l'appinfo dans google play billing
 */
internal suspend fun loadAppSubscriptionsCoroutine() {
    // vérifier si le module est actif
    if (GBGooglePlayBillingModuleManager().isModuleActivated) {
        // Récupérer d'abord liste des produits dans l'appinfo
        val subscriptionProducts = (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector)
            .stateData?.appInfo?.products?.values

        // si la liste des abonnements n'est pas vide, il faut charger les produits chez google play console
        if (subscriptionProducts.isNullOrEmpty().not()) {
            // Charger les produits dans google play billing client
            val arraySubscriptionProducts = ArrayList(subscriptionProducts!!)
            // A null or empty product map means the billing bridge is never queried. The map
            // values are copied into an ArrayList before being passed on.
            GBGooglePlayBillingModuleManager().bridgeImplementation.queryProductDetails(arraySubscriptionProducts)
        }
    }
}
