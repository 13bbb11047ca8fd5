/*
 * Wraps a Play Billing client in a singleton that connects, loads subscription product details and
 * the user's subscription purchases, and exposes them through LiveData. initBillingClient builds
 * the client and starts the connection. onBillingSetupFinished then queries existing purchases
 * and, when the stored app info lists products, queries their details on an IO coroutine. Details
 * land in mProductDetailsList on the main thread, which then rebuilds mGbSubscriptionsLive.
 * Purchases, whether queried or returned by the purchase flow, are mapped to GBPurchase and handed
 * to the registered listener. launchSubscriptionFlow needs loaded details and a ready client, so
 * it only works after that setup path.
 */
package com.obvizo.v2.googleplaybilling.core

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBAppInfoProduct

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GBGooglePlaySubscriptionManager : BillingClientStateListener,
    ProductDetailsResponseListener, PurchasesUpdatedListener, PurchasesResponseListener {

    val TAG: String = GBGooglePlaySubscriptionManager::class.java.simpleName
    /**
     * Null until initBillingClient runs, and each call to initBillingClient replaces it with a
     * newly built client.
     */
    var mBillingClient: BillingClient? = null
    private var mPurchaseResultListener: OnSubscriptionPurchaseResultListener? = null
    /**
     * Written on the main thread by onProductDetailsResponse and read by launchSubscriptionFlow
     * and updateGBSubscriptionList.
     */
    var mProductDetailsList: MutableLiveData<ArrayList<ProductDetails>> = MutableLiveData()
    /**
     * Set only from queryPurchases results, not from purchases completed through the billing flow.
     */
    var mPurchasesList: MutableLiveData<ArrayList<Purchase>> = MutableLiveData()
    /**
     * Derived from mProductDetailsList by updateGBSubscriptionList.
     */
    val mGbSubscriptionsLive: MutableLiveData<ArrayList<GBProductDetails>> = MutableLiveData()

    /**
     * postValue applies on the main thread later, so right after init the values can still be
     * null, which is why readers check value for null.
     */
    init {
        mProductDetailsList.postValue(arrayListOf())
        mPurchasesList.postValue(arrayListOf())
    }

    /**
     * mPurchaseResultListener is required for the implementer to get a callback to the purchase result, see the implementation for more
     * details
     * initialize it to null if you don't need to get the purchase result
     */
    fun initBillingClient(context: Context, listener: OnSubscriptionPurchaseResultListener?) {
        GBLog.d(TAG, "initBillingClient")
        // Registering this object as listener routes purchase-flow results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        mPurchaseResultListener = listener
        // The readiness check runs against the client just assigned, and completion of the
        // connection arrives in onBillingSetupFinished.
        if (!isBillingClientReady()) mBillingClient!!.startConnection(this)
    }

    override fun onBillingServiceDisconnected() {
        // Try to restart the connection to Google Play.
        GBLog.d(TAG, "onBillingServiceDisconnected")
        // Each disconnect starts a new connection attempt at once, with no delay or retry limit.
        mBillingClient?.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        GBLog.d(TAG, "onBillingSetupFinished")

        // Handle BillingSetup Result
        if (billingResult.responseCode == BillingResponseCode.OK) {
            // Both this purchase query and the product query below are asynchronous, so their
            // callbacks can arrive in either order.
            queryPurchases()
            // A null at any step of this chain yields null, which skips the product query.
            val subscriptionList =
                ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo
                    ?.products?.values
            if (subscriptionList?.isNotEmpty() == true) {
                // This scope is not tied to any lifecycle, so the launched work is not cancelled
                // by the caller.
                CoroutineScope(Dispatchers.IO).launch {
                    queryProductDetails(ArrayList(subscriptionList))
                }
            }
        }
    }

    suspend fun queryProductDetails(subscriptionsProducts: ArrayList<GBAppInfoProduct>) {
        // Query for product details
        GBLog.d(TAG, "queryProductDetails")

        // Only non-null, non-empty store ids are kept; for example, products with ids "a", null
        // and "" give a one-entry list.
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for (item in subscriptionsProducts) {
            item.productStoreId?.let {
                if (it.isNotEmpty()) productList.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            }
        }

        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        withContext(Dispatchers.IO) {
            // The details request is sent only when this feature check returns OK; otherwise no
            // response callback fires and the stored details keep their previous value.
            if (mBillingClient?.isFeatureSupported("fff")
                    ?.responseCode == BillingResponseCode.OK
            ) mBillingClient?.queryProductDetailsAsync(
                params,
                this@GBGooglePlaySubscriptionManager
            )
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>
    ) {
        // Moves to the main thread because setting LiveData.value requires it.
        CoroutineScope(Dispatchers.Main).launch {
            // Process the result.
            if (billingResult.responseCode == BillingResponseCode.OK) {
                mProductDetailsList.value = ArrayList(productDetailsList)
                GBLog.d(
                    TAG,
                    "onProductDetailsResponse: received ${mProductDetailsList.value!!.size} product details"
                )
            } else {
                GBLog.d(TAG, "onProductDetailsResponse: subscriptions not found")
                mProductDetailsList.value = arrayListOf()
            }

            // Runs on success and on failure, so a failed response also empties
            // mGbSubscriptionsLive.
            updateGBSubscriptionList()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A null list is reported as failure whatever the response code is.
        if (purchases == null) mPurchaseResultListener?.onSubscriptionPurchaseFailure()
        else if (billingResult.responseCode == BillingResponseCode.OK) {
            val purchaseList = purchases
            // Success goes through handlePurchases, which reports every purchase in the callback,
            // pending ones included.
            handlePurchases(purchaseList)
        } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            mPurchaseResultListener?.onSubscriptionPurchaseFailure()
        } else {
            // Handle any other error codes.
            mPurchaseResultListener?.onSubscriptionPurchaseFailure()
        }
    }

    fun queryPurchases() {
        // Returns without any callback when the client is missing or not connected.
        if (!isBillingClientReady()) return
        GBLog.d(TAG, "queryPurchases")

        CoroutineScope(Dispatchers.IO).launch {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build(), this@GBGooglePlaySubscriptionManager
            )
        }
    }

    /**
     * The response code is not checked, so the list is stored and forwarded as it arrives.
     */
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult, purchaseList: MutableList<Purchase>
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Handle the response from the queryPurchases() call.
            mPurchasesList.value = ArrayList(purchaseList)

            // The listener's success callback also fires here, once per purchase query, even when
            // the list is empty.
            handlePurchases(purchaseList)
        }
    }

    /**
     * Converts each Purchase to a GBPurchase and calls the listener once with the whole list.
     */
    private fun handlePurchases(purchasesList: MutableList<Purchase>?) {
        if (purchasesList == null) return

        val result = ArrayList<GBPurchase>()

        for (purchase in purchasesList) {
            // Get the purchase details.
            val purchaseState: PurchaseState =
                when (purchase.purchaseState) {
                    // Any state other than PURCHASED or PENDING is reported as UNKNOWN.
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> PurchaseState.UNKNOWN
                    Purchase.PurchaseState.PURCHASED -> PurchaseState.PURCHASED
                    Purchase.PurchaseState.PENDING -> PurchaseState.PENDING
                    else -> PurchaseState.UNKNOWN
                }
            val gbPurchase = GBPurchase(
                packageName = purchase.packageName,
                productId = purchase.products[0],
                purchaseToken = purchase.purchaseToken,
                orderId = purchase.orderId ?: "",
                isAcknowledged = purchase.isAcknowledged,
                purchaseState = purchaseState
            )

            result.add(gbPurchase)
        }

        mPurchaseResultListener?.onSubscriptionPurchaseSuccess(result)
    }

    /**
     * Looks for details whose productId matches and uses the token of that product's first offer.
     * If the match has no offers, the loop moves on to the next matching entry. When nothing
     * matches, the method returns without any callback.
     */
    fun launchSubscriptionFlow(context: Activity, productId: String) {
        // Launch the purchase flow.
        if (mProductDetailsList.value == null || !isBillingClientReady()) return
        for (productDetail in mProductDetailsList.value!!) {
            // If the product detail is the one you want, get the plan details.
            if (productDetail.productId == productId) {
                val offerToken =
                    productDetail.subscriptionOfferDetails?.get(0)?.offerToken ?: continue
                val productDetailsParamsList =
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetail)
                            // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                            // for a list of offers that are available to the user
                            .setOfferToken(offerToken).build()
                    )
                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList).build()
                // Launch the billing flow
                mBillingClient!!.launchBillingFlow(context, billingFlowParams)
                // Stops after the first launched flow, so at most one billing flow starts per
                // call.
                break
            }
        }
    }


    private fun isBillingClientReady(): Boolean {
        // isReady is true only once the connection set up by startConnection has succeeded.
        return mBillingClient != null && mBillingClient!!.isReady
    }

    /**
     * Builds one GBProductDetails per product from its first offer. The first pricing phase gives
     * the currency and the trial, and the last phase gives the price and the period. For example,
     * phases [0 micros, P1W] and ["$4.99", P1M] give price "$4.99", subscriptionPeriod "P1M" and
     * trialPeriod "P1W". A single paid phase serves as both, and trialPeriod is "".
     */
    private fun updateGBSubscriptionList() {
        val result = ArrayList<GBProductDetails>()

        if (mProductDetailsList.value == null) {
            mGbSubscriptionsLive.value = result
            return
        }

        for (product in mProductDetailsList.value!!) {
            // Products without offers are left out of the result.
            if (product.subscriptionOfferDetails == null || product.subscriptionOfferDetails!!.isEmpty()) continue
            val offerDetails = product.subscriptionOfferDetails!![0]
            // Offers without pricing phases are skipped, which keeps the first and last index
            // reads below within range.
            if (offerDetails.pricingPhases.pricingPhaseList.isEmpty()) continue
            val pricePhaseFree = offerDetails!!.pricingPhases.pricingPhaseList[0]
            val mainPricePhase =
                offerDetails!!.pricingPhases.pricingPhaseList[offerDetails!!.pricingPhases.pricingPhaseList.size - 1]

            val gbProduct = GBProductDetails(
                productId = product.productId,
                price = mainPricePhase!!.formattedPrice,
                title = product.title,
                description = product.description,
                priceCurrency = pricePhaseFree!!.priceCurrencyCode,
                subscriptionPeriod = mainPricePhase!!.billingPeriod,
                trialPeriod = if (pricePhaseFree!!.priceAmountMicros == 0L) pricePhaseFree!!.billingPeriod else ""
            )
            result.add(gbProduct)
        }

        mGbSubscriptionsLive.value = result
    }

    /**
     * Posts empty lists to all three LiveData fields; the billing client and the listener are left
     * as they are.
     */
    fun reset() {
        mProductDetailsList.postValue(arrayListOf())
        mGbSubscriptionsLive.postValue(arrayListOf())
        mPurchasesList.postValue(arrayListOf())
    }
}
