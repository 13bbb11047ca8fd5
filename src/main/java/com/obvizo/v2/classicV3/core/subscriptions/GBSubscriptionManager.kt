/*
 * Coordinates loading, buying, acknowledging and restoring subscriptions through one singleton
 * that also receives purchase results from the billing module. Store builds go through the Google
 * Play billing bridge, which is used only when its module reports itself activated. Sandbox builds
 * read subscriptions from the ObviZo API and show a disabled-feature toast instead of buying or
 * restoring. Purchase results land in mPurchasesListLive, and later decisions
 * (acknowledged-purchase checks, restore eligibility, the first product) are read back from that
 * list. Follow-up work is launched in fresh coroutine scopes, mostly on IO.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

object GBSubscriptionManager : OnSubscriptionPurchaseResultListener {
    val TAG: String? = GBSubscriptionManager::class.simpleName

    /**
     * Product details for observers. The init block swaps in the billing module's own LiveData
     * when the module is active; otherwise it stays an empty list that nothing here fills. The
     * private setter keeps that swap inside this object.
     */
    var mSubscriptionsDetailsLive: MutableLiveData<ArrayList<GBProductDetails>> =
        MutableLiveData(ArrayList())
        private set
    /**
     * Latest purchases reported by the billing module. It starts as an empty list, which
     * getAcknowledgedPurchases relies on when it unwraps the value with !!.
     */
    val mPurchasesListLive: MutableLiveData<ArrayList<GBPurchase>> =
        MutableLiveData(ArrayList())
    /**
     * Only set to true here, by onSandboxAppInitialized, and never reset within this object.
     */
    internal var shouldDisplaySandboxNoProductPopup = false
    /**
     * Outcome of the purchase flow. setPurchaseFlowStateFailed and setPurchaseFlowStateSuccess
     * assign it through value, so they must run on the main thread.
     */
    val mOnPurchaseFlowStateLive: MutableLiveData<PurchaseFlowState> =
        MutableLiveData(PurchaseFlowState.UNKNOWN)


    /**
     * Runs once, on first access to the object, so the details LiveData is chosen before any
     * caller can read it.
     */
    init {
        if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            val implementation =
                GBGooglePlayBillingModuleManager().getBridgeImplementation() as IGooglePlayBillingModuleInterface
            mSubscriptionsDetailsLive = implementation.getSubscriptionProductDetails()
        }
    }


    fun onSandboxAppInitialized() {
        shouldDisplaySandboxNoProductPopup = true
    }

    /**
     * Sandbox apps read subscriptions from the ObviZo API on IO; store apps load them on the
     * main thread.
     */
    fun loadAppSubscriptions() {
        if (GBApplication.isSandboxApp()) {
            loadAppSubscriptionsFromGBApi()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                loadAppSubscriptionsCoroutine()
            }
        }
    }

    private fun loadAppSubscriptionsFromGBApi() {
        CoroutineScope(Dispatchers.IO).launch {
            loadAppSubscriptionsFromGBApiCoroutine()
        }
    }

    /**
     * Entry point for buying. A user who already holds an acknowledged purchase is sent to restore
     * instead. The flow starts only with an activated module and an Activity context; otherwise it
     * returns without showing the loader.
     */
    fun initSubscriptionProcess(context: Context, subscriptionId: String) {
        if (GBApplication.isSandboxApp()) {
            Utils.showSandboxDisableFeatureToast()
            return
        }
        val acknowledgedPurchases = getAcknowledgedPurchases()
        if (acknowledgedPurchases.isNotEmpty()) {
            initRestoreProcess(context)
            return
        }
        if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            if (context is Activity) {
                // The loader shown here is dismissed by onSubscriptionPurchaseFailure when the
                // flow fails.
                AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DisplayLoadingAction())
                val implementation =
                    GBGooglePlayBillingModuleManager().getBridgeImplementation() as IGooglePlayBillingModuleInterface
                implementation.launchSubscriptionFlow(context, subscriptionId)
            }
        }
    }

    /**
     * Stores the reported purchases, then acknowledges each PURCHASED but unacknowledged one while
     * the stored list holds no acknowledged purchase. Acknowledgement runs asynchronously and does
     * not update the list. So for [unacknowledged B, unacknowledged C] both get acknowledged,
     * while [acknowledged A, unacknowledged B] acknowledges nothing.
     */
    override fun onSubscriptionPurchaseSuccess(gbPurchaseList: ArrayList<GBPurchase>) {
        // Copies the list so later changes by the caller do not alter the stored value. The
        // acknowledged check below reads this new list.
        mPurchasesListLive.value = ArrayList(gbPurchaseList)
        if (gbPurchaseList.isNotEmpty()) {
            for (gbPurchase in gbPurchaseList) {
                if (gbPurchase.purchaseState == PurchaseState.PURCHASED) {
                    if (!gbPurchase.isAcknowledged) {
                        if (getAcknowledgedPurchases().size == 0) {
                            acknowledgePurchase(gbPurchase)
                        }
                    }
                }
            }
        } else {
            // An empty result skips acknowledgement and hands off to the IO coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                onSubscriptionPurchaseSuccessCoroutine()
            }
        }
    }

    override fun onSubscriptionPurchaseFailure() {
        AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())
    }

    /**
     * Request parameters are built on the calling thread; only the call itself moves to IO.
     */
    private fun acknowledgePurchase(gbPurchase: GBPurchase) {
        val acknowledgePurchaseJsonParams = GBSubscriptionsRequestUtils.getAcknowledgePurchaseJsonParams(
            gbPurchase.packageName,
            gbPurchase.productId,
            gbPurchase.purchaseToken,
            gbPurchase.orderId
        )
        CoroutineScope(Dispatchers.IO).launch {
            acknowledgePurchaseCoroutine(
                acknowledgePurchaseJsonParams,
                gbPurchase
            )
        }
    }

    /**
     * Logged-in users go through the subscribed check. Anonymous users need at least one stored
     * purchase: with none, an invalid-restore popup is shown; otherwise an anonymous token is
     * requested with true.
     */
    fun initRestoreProcess(context: Context) {
        if (GBApplication.isSandboxApp()) {
            Utils.showSandboxDisableFeatureToast()
            return
        }
        // Comparing with true treats a null login state as logged out.
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() == true) {
            loggedRestoreProcessFlow()
        } else {
            // Check if there is already a Subscription
            val purchasesArrayList =
                mPurchasesListLive.value
            if (purchasesArrayList == null || purchasesArrayList.isEmpty()) {
                SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreInvalid())
            } else {
                JWTStoreManagement.dispatchAsyncAction(JWTActions.GetAnonymousTokenAction(true))
            }
        }
    }

    private fun loggedRestoreProcessFlow() {
        if (UserV3StoreManagement.selectorStore.isUserSubscribed()) {
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreAlreadySubscribed())
        } else {
            isRestorable()
        }
    }

    /**
     * All arguments are optional, so the plain restore path calls it with no listener and both
     * flags false.
     */
    fun isRestorable(
        isAccountTransfer: Boolean = false,
        flowListener: ISubscriptionFlowCallback? = null,
        isFromOptionalLogin: Boolean = false,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            isRestorableCoroutine(flowListener, isAccountTransfer, isFromOptionalLogin)
        }
    }

    internal fun transferSubscriptions(
        purchaseTokens: ArrayList<String>?,
        flowListener: ISubscriptionFlowCallback?,
    ) {
        // A null token list ends the flow at once, while an empty list still launches the
        // transfer.
        if (purchaseTokens == null) {
            flowListener?.onFlowFinish()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            transferSubscriptionsCoroutine(purchaseTokens, flowListener)
        }
    }

    /**
     * Keeps, in list order, purchases that are both acknowledged and PURCHASED. For example,
     * [acknowledged PURCHASED, acknowledged in another state] gives one entry.
     */
    fun getAcknowledgedPurchases(): ArrayList<GBPurchase> {
        val arrayList = ArrayList<GBPurchase>()
        for (gbPurchase in mPurchasesListLive.value!!) {
            if (gbPurchase.isAcknowledged && gbPurchase.purchaseState == PurchaseState.PURCHASED) {
                arrayList.add(gbPurchase)
            }
        }
        return arrayList
    }

    /**
     * postValue lets this run off the main thread, but the empty list lands later, so a read right
     * after can still see the old purchases.
     */
    fun resetManager() {
        mPurchasesListLive.postValue(ArrayList())
        if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            val implementation =
                GBGooglePlayBillingModuleManager().getBridgeImplementation() as IGooglePlayBillingModuleInterface
            implementation.resetManager()
        }
    }

    interface ISubscriptionFlowCallback {
        fun onFlowFinish()
    }

    /**
     * Shows a progress dialog, fetches the user's subscriptions and dismisses the dialog before
     * returning. A non-2XX response, or a body that is not a JSON array, yields an empty list.
     */
    suspend fun getSubscriptionsFromAPI(): List<GBApiSubscription> {
        AppStateStoreManagement.dispatchSynchAction(
            LoadingActions.DisplayLoadingAction(
                LoadingType.PROGRESS_DIALOG,
                Languages.getPullToRefreshLoading()
            )
        )
        val result = ClassicUserV3AuthJWTRequests.get(
            GBSubscriptionsRequestUtils.getSubscriptionStatusUrl(), null
        )
        val apiSubscriptions = ArrayList<GBApiSubscription>()
        if (!result.is2XX) {
            GBLog.w(TAG, "Impossible to get the subscriptions of the user")
        } else {
            val array: JSONArray = try {
                JSONArray(result.body)
            } catch (e: Exception) {
                JSONArray()
            }
            // One GBApiSubscription is built per array index, from that element as read by
            // optJSONObject.
            for (i in 0 until array.length()) {
                val subscription = array.optJSONObject(i)
                apiSubscriptions.add(GBApiSubscription(subscription))
            }
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        return apiSubscriptions
    }

    /**
     * Order follows the list as last stored; a null or empty list gives null.
     */
    fun getFirstPurchase(): GBPurchase? {
        val purchases = mPurchasesListLive.value
        if (purchases == null || purchases.isEmpty()) return null
        return purchases[0]
    }

    /**
     * Empty string when there is no first purchase.
     */
    fun getProduct() = getFirstPurchase()?.productId.orEmpty()
}
