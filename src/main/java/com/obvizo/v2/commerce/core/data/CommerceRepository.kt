package com.obvizo.v2.commerce.core.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.core.data.repository.CommerceBagRepositoryData
import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.data.types.BagRequestType
import org.json.JSONObject
import java.util.UUID

/**
 * The shop's state in the app: its infos and the user's bag, kept on the commerce server under a
 * bag id that the app keeps for each shop. Answers come on a worker thread.
 */
class CommerceRepository private constructor() {

    val bagRepository = CommerceBagRepositoryData()

    private var mLoadedBagUrl: String? = null
    /** The bag as the server last answered, ahead of the bag list posted to the main thread. */
    private var mLastBag: GBBag? = null
    private val mBagLock = Any()
    private val mCommerceInfos = MutableLiveData<GBCommerceBaseInfos>()
    val commerceInfos: LiveData<GBCommerceBaseInfos> = mCommerceInfos

    /**
     * The id of the shop's bag, made once and kept in the app's preferences.
     */
    private fun bagUrl(): String {
        val preferences = GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        val key = "commerce_bag_id_" + Settings.getWebzineid()
        val bagId = preferences.getString(key, null) ?: UUID.randomUUID().toString().also { preferences.edit().putString(key, it).apply() }
        return CatalogAPIManager.getCollectionURL() + "bag/" + bagId + "/"
    }

    fun loadCommerceInfos() {
        GBThreadPoolExecutor.instance().execute {
            val response = CommerceAPIUtils.request("GET", CatalogAPIManager.getCollectionURL() + "infos/", null) { json ->
                GBCommerceBaseInfos(json)
            }
            if (response.isSuccess) mCommerceInfos.postValue(response.dataResponse)
        }
    }

    /**
     * Reloads the bag (and the shop's infos the first time); callback gets the bag, null when the
     * server could not be reached.
     */
    @JvmOverloads
    fun loadCommerceBag(callback: ((GBBag?) -> Unit)? = null) {
        if (commerceInfos.value == null || mLoadedBagUrl != bagUrl()) loadCommerceInfos()
        if (mLoadedBagUrl != bagUrl()) {
            // Another shop (or a new bag): the previous one's articles are no longer shown
            bagRepository.clearBag()
            synchronized(mBagLock) { mLastBag = null }
            mLoadedBagUrl = bagUrl()
        }
        GBThreadPoolExecutor.instance().execute {
            val response = synchronized(mBagLock) {
                CommerceAPIUtils.request("GET", bagUrl(), null) { GBBag(it) }.also { if (it.isSuccess) mLastBag = it.dataResponse }
            }
            if (response.isSuccess) bagRepository.postBag(response.dataResponse)
            callback?.invoke(if (response.isSuccess) response.dataResponse else null)
        }
    }

    /**
     * Loads the bag unless the current shop's bag was loaded.
     */
    fun ensureBagLoaded() {
        if (mLoadedBagUrl != bagUrl()) loadCommerceBag()
    }

    /**
     * Changes the bag's line of the variant. ADD puts quantity more of it in the bag,
     * UPDATE_QUANTITY sets its quantity, REMOVE (or the DELETE method) takes it out; quantityGap
     * is the change, for the stats. The server refuses more than the variant's stock: the
     * callback then gets its error, and the bag stays as it was.
     */
    fun addToCartRequest(variant: GBVariant, quantity: Int, quantityGap: Int, requestMethod: BagRequestType,
                         isRequestTriggeredByUser: Boolean, bagActionType: BagActionType,
                         callback: (CommerceAPIResponse<*>) -> Unit) {
        GBThreadPoolExecutor.instance().execute { synchronized(mBagLock) {
            val inBag = (mLastBag?.items ?: bagRepository.listBagItems).firstOrNull { it.variant.id == variant.id }?.quantity ?: 0
            val url = bagUrl() + "variant/" + variant.id + "/"
            val response = if (requestMethod == BagRequestType.DELETE || bagActionType == BagActionType.REMOVE) {
                CommerceAPIUtils.request("DELETE", url, null) { GBBag(it) }
            } else {
                val newQuantity = if (bagActionType == BagActionType.ADD) inBag + quantity else quantity
                CommerceAPIUtils.request(requestMethod.name, url, JSONObject().put("quantity", newQuantity)) { GBBag(it) }
            }
            if (response.isSuccess) mLastBag = response.dataResponse
            if (response.isSuccess) bagRepository.postBag(response.dataResponse)
            callback(response)
        } }
    }

    /**
     * Takes the variants that the shop no longer has out of the bag.
     */
    fun removeProductsNotFoundBag(variantIds: List<String>?, callback: () -> Unit) {
        GBThreadPoolExecutor.instance().execute {
            variantIds?.forEach { id ->
                val response = CommerceAPIUtils.request("DELETE", bagUrl() + "variant/" + id + "/", null) { GBBag(it) }
                if (response.isSuccess) synchronized(mBagLock) { mLastBag = response.dataResponse }
                if (response.isSuccess) bagRepository.postBag(response.dataResponse)
            }
            callback()
        }
    }

    private val mPaymentServices = MutableLiveData<GBPaymentServicesInfo>()
    /** The payment methods the shop accepts, with its Stripe keys. */
    val paymentServices: LiveData<GBPaymentServicesInfo> = mPaymentServices
    /** The answer of the checkout's last payment, shared by the checkout and the payment screens. */
    val paymentResponse = MutableLiveData<GBPaymentResponse?>()

    fun setPaymentResponse(response: GBPaymentResponse?) {
        paymentResponse.postValue(response)
    }

    fun loadPaymentServices() {
        GBThreadPoolExecutor.instance().execute {
            val url = CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + "/commerceapi/v1.4/front/payment/" +
                    Settings.getWebzineid() + "/services/"
            val response = CommerceAPIUtils.request("GET", url, null) { GBPaymentServicesInfo(it) }
            if (response.isSuccess) mPaymentServices.postValue(response.dataResponse)
        }
    }

    companion object {
        private val sInstance by lazy { CommerceRepository() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
