/*
 * Implements the Google Play billing module interface by forwarding each call to the
 * GBGooglePlaySubscriptionManager singleton, so the bridge itself holds no state.
 * initSubscriptionManager sets up the billing client with an optional purchase listener, and
 * resetManager calls the manager's reset. Product details are fetched by a suspend query and read
 * back through the manager's LiveData.
 */
package com.obvizo.v2.googleplaybilling.module

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import com.obvizo.v2.googleplaybilling.core.GBGooglePlaySubscriptionManager

class GBGooglePlayBillingModuleBridge : IGooglePlayBillingModuleInterface {

    override fun initSubscriptionManager(context: Context, listener: OnSubscriptionPurchaseResultListener?) {
        GBGooglePlaySubscriptionManager.initBillingClient(context, listener)
    }

    override fun resetManager() {
        GBGooglePlaySubscriptionManager.reset()
    }

    /**
     * Returns nothing, so callers read product details through getSubscriptionProductDetails
     * instead.
     */
    override suspend fun queryProductDetails(subscriptionsProducts: ArrayList<GBAppInfoProduct>) {
        GBGooglePlaySubscriptionManager.queryProductDetails(subscriptionsProducts)
    }

    override fun queryPurchases() {
        GBGooglePlaySubscriptionManager.queryPurchases()
    }

    override fun launchSubscriptionFlow(context: Activity, productId: String) {
        GBGooglePlaySubscriptionManager.launchSubscriptionFlow(context, productId)
    }

    override fun getSubscriptionProductDetails(): MutableLiveData<ArrayList<GBProductDetails>> {
        // Returns the manager's own mutable LiveData, so a value set by any holder reaches every
        // observer.
        return GBGooglePlaySubscriptionManager.mGbSubscriptionsLive
    }
}
