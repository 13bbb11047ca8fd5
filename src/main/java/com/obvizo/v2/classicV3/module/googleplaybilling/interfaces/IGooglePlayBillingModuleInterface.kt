/*
 * Declares what a Google Play billing module offers: setup with an optional purchase-result
 * listener, querying product details, reading them through LiveData, launching a subscription
 * purchase, querying purchases and resetting.
 */
package com.obvizo.v2.classicV3.module.googleplaybilling.interfaces

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.core.data.models.GBAppInfoProduct

import java.util.ArrayList

interface IGooglePlayBillingModuleInterface {

    fun initSubscriptionManager(context: Context, listener: OnSubscriptionPurchaseResultListener?)

    /**
     * Suspending and returning Unit, so it must run in a coroutine, and callers cannot get details
     * from this call itself.
     */
    suspend fun queryProductDetails(subscriptionsProducts: ArrayList<GBAppInfoProduct>)
    fun getSubscriptionProductDetails(): MutableLiveData<ArrayList<GBProductDetails>>
    fun launchSubscriptionFlow(context: Activity, productId: String)
    fun resetManager()
    fun queryPurchases()
}
