/*
 * Forwards app analytics and commerce events to the AppsFlyer SDK through a single shared object.
 * initProvider creates and initializes the SDK instance once, and only when settings enable
 * AppsFlyer and supply a valid dev key; startTrackingStats then starts it for a given activity.
 * Each track method builds a map of event parameters and passes it to logAppsflyerEvent, which
 * drops the event while the instance is null or stopped. updateTrackingConsent stops or resumes
 * the SDK through the current foreground activity, so the consent state decides whether later
 * events reach AppsFlyer.
 */
package com.obvizo.v2.gbappsflyerstatsmodule.core

import android.app.Activity
import android.content.Context
import android.location.Location

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ProductStatContent
import com.obvizo.v2.core.common.utils.toJSONArrayString
import com.obvizo.v2.core.common.utils.toJSONObject
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

import org.json.JSONArray

object AppsFlyerStatsManager : AbsBaseStatsProvider(), ICommerceStatsInterface {
    /**
     * Placeholder that trackSharing sends in place of any missing content type, item id or share
     * method.
     */
    private const val VALUE_NOTSET = "Not Set"

    /**
     * Stays null until initProvider succeeds, and the shown code never resets it; every tracking
     * method checks it, so events raised before initialization are silently dropped.
     */
    private var mAppsFlyer: AppsFlyerLib? = null

    override fun initProvider() {
        // The null check makes repeated calls no-ops once initialized; if settings disable
        // AppsFlyer or the key is invalid, the field stays null and a later call can try again.
        if (mAppsFlyer == null && isAppsFlyerConfigured()) {
            val context: Context = GBApplication.getAppContext()

            val appsFlyer = AppsFlyerLib.getInstance()
            appsFlyer.setDebugLog(true)
            // Passing null as the second argument registers no conversion data listener.
            appsFlyer.init(Settings.getGbsettingsStatsAppsflyerDevkey(), null, context)
            // Lets the SDK collect TCF consent data as part of its tracking.
            appsFlyer.enableTCFDataCollection(true)

            mAppsFlyer = appsFlyer
        }
    }

    /**
     * Both the enabled flag and a valid dev key are required, and they are read from Settings on
     * every call, so changing either setting also blocks the methods that check this.
     */
    private fun isAppsFlyerConfigured(): Boolean =
        Settings.getGbsettingsStatsAppsflyerEnabled() && Utils.isStringValid(
            Settings
                .getGbsettingsStatsAppsflyerDevkey()
        )

    override fun startTrackingStats(activity: Activity?) {
        mAppsFlyer?.let {
            // Starting needs a real activity, and the configuration is checked again in case
            // settings changed after init.
            if (activity != null && isAppsFlyerConfigured()) {
                it.start(activity)
            }
        }
    }


    override fun stopTrackingStats(activity: Activity?) {
    }

    override fun trackAddPaymentInfo() {
        if (isAppsFlyerConfigured() && mAppsFlyer != null) {
            val eventValues: MutableMap<String, Any> =
                LinkedHashMap()
            // Always reports success as 1; the event carries no other parameters.
            eventValues[AFInAppEventParameterName.SUCCESS] = 1
            logAppsflyerEvent(
                GBApplication.getAppContext(),
                "af_add_payment_info",
                eventValues
            )
        }
    }

    /**
     * Converts each bag line into the product record used in checkout and purchase payloads; the
     * category is the product's collection id at index 0, turned into a string, and the quantity
     * is widened to Long.
     */
    private fun getStatProductsList(bagVariants: List<GBBagVariant>): List<ProductStatContent> =
        bagVariants.map {
            ProductStatContent(
                it.variant.product.id,
                it.variant.product.title,
                "${it.variant.product.getCollectionIdFromIndex(0)}",
                it.variant.optionsTextStats,
                it.quantity.toLong(),
                it.variant.price
            )
        }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        // Unlike the commerce methods further down, this only requires an instance and does not
        // recheck the settings.
        if (mAppsFlyer != null) {
            val valueMap: MutableMap<String, Any> =
                LinkedHashMap()
            valueMap[AFInAppEventParameterName.CONTENT_TYPE] = searchItem.contentType
            valueMap[AFInAppEventParameterName.SEARCH_STRING] = searchItem.searchTerms
            valueMap[AFInAppEventParameterName.SUCCESS] = searchItem.success
            logAppsflyerEvent(GBApplication.getAppContext(), "af_search", valueMap)
        }
    }

    override fun trackLogout() {
    }

    override fun trackLogin(method: String) {
        if (mAppsFlyer != null) {
            val valueMap: MutableMap<String, Any> =
                LinkedHashMap()
            valueMap[AFInAppEventParameterName.REGSITRATION_METHOD] = method
            logAppsflyerEvent(GBApplication.getAppContext(), "af_login", valueMap)
        }
    }

    override fun trackSignUp(method: String) {
        if (mAppsFlyer != null) {
            val valueMap: MutableMap<String, Any> =
                LinkedHashMap()
            valueMap[AFInAppEventParameterName.REGSITRATION_METHOD] = method
            logAppsflyerEvent(
                GBApplication.getAppContext(),
                AFInAppEventType.COMPLETE_REGISTRATION,
                valueMap
            )
        }
    }

    /**
     * All events pass through here. The field is copied into a local so the null check and the
     * calls use the same instance, and nothing is sent while the SDK is stopped, for example after
     * updateTrackingConsent(false).
     */
    private fun logAppsflyerEvent(
        context: Context,
        eventName: String,
        eventData: Map<String, Any>
    ) {
        val appsFlyer = mAppsFlyer
        if (appsFlyer != null) {
            if (!appsFlyer.isStopped) {
                appsFlyer.logEvent(context, eventName, eventData)
            }
        }
    }

    override fun trackLocation(location: Location?) {
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        if (mAppsFlyer != null && item != null) {
            val eventValue: MutableMap<String, Any> =
                LinkedHashMap()
            // Each of the three values falls back to VALUE_NOTSET when isStringValid rejects it,
            // so the event is always sent with all three keys.
            eventValue[AFInAppEventParameterName.CONTENT_TYPE] =
                if (Utils.isStringValid(item.contentType)) item.contentType else VALUE_NOTSET
            eventValue[AFInAppEventParameterName.CONTENT_ID] =
                if (Utils.isStringValid(item.itemId)) item.itemId else VALUE_NOTSET
            // A plain custom key, since the share method is not one of the SDK's parameter
            // constants.
            eventValue["shareMethod"] =
                if (Utils.isStringValid(item.method)) item.method else VALUE_NOTSET

            logAppsflyerEvent(GBApplication.getAppContext(), "af_share", eventValue)
        }
    }

    override fun trackEventWithCustomParams(
        mediaEvent: String,
        infoMap: java.util.HashMap<String, String>?
    ) {
        // A null map skips the event entirely, while an empty map still logs mediaEvent with no
        // parameters.
        if (mAppsFlyer != null && infoMap != null) {
            val eventValue: MutableMap<String, Any> =
                LinkedHashMap()
            // Copying into a map of String to Any matches the type that logAppsflyerEvent expects;
            // the event name is taken from mediaEvent as given.
            infoMap.forEach {
                eventValue[it.key] = it.value
            }

            logAppsflyerEvent(GBApplication.getAppContext(), mediaEvent, eventValue)
        }
    }

    override fun trackPageView(pageName: String?, contentTitle: String?) {
    }

    override fun trackEvent(title: String?, action: String?, label: String?) {
        // Skipped for commerce API users, and all three strings must pass areStringValid; the
        // non-null assertions below assume this check has excluded null.
        if (mAppsFlyer != null && !GBApiUserManager.isCommerceAPI() && Utils.areStringValid(
                title,
                label,
                action
            )
        ) {
            val eventValue: MutableMap<String, Any> =
                LinkedHashMap()
            eventValue["label"] = label!!
            eventValue["action"] = action!!

            // The title becomes the AppsFlyer event name, while label and action are sent as
            // parameters.
            logAppsflyerEvent(GBApplication.getAppContext(), title!!, eventValue)
        }
    }

    /**
     * Does nothing when the instance is missing or no activity is in the foreground, so a consent
     * change made then is not applied here. Example: SDK stopped and enabled true leads to
     * stop(false) to resume, then a fresh start; SDK running and enabled false leads to
     * stop(true). The other two combinations change nothing.
     */
    fun updateTrackingConsent(enabled: Boolean) {
        mAppsFlyer?.let {
            val activity = GBApplication.getForegroundActivity()

            if (activity != null) {
                if (it.isStopped && enabled) {
                    it.stop(false, activity)
                    startTrackingStats(activity)
                } else if (!it.isStopped && enabled == false) {
                    it.stop(true, activity)
                }
            }
        }
    }

    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
    }

    override fun trackAddToCard(
        itemId: String,
        itemName: String,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        currency: String
    ) {
        // Commerce events require both the settings check and an initialized instance.
        if (isAppsFlyerConfigured() && mAppsFlyer != null) {
            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            trackingData[AFInAppEventParameterName.CONTENT_ID] = itemId
            // The single product is serialized as a JSON array string, matching the list shape
            // that the checkout events send.
            trackingData[AFInAppEventParameterName.CONTENT] =
                ProductStatContent(
                    itemId,
                    itemName,
                    itemCategory,
                    itemVariant,
                    quantity,
                    price
                ).toJSONArrayString()
            trackingData[AFInAppEventParameterName.CONTENT_TYPE] = "product"
            trackingData[AFInAppEventParameterName.PRICE] = price
            trackingData[AFInAppEventParameterName.CURRENCY] = currency
            // Quantity is sent as a separate parameter here, but trackRemoveFromCart does not send
            // it.
            trackingData[AFInAppEventParameterName.QUANTITY] = quantity

            logAppsflyerEvent(
                GBApplication.getAppContext(),
                AFInAppEventType.ADD_TO_CART,
                trackingData
            )
        }
    }

    override fun trackAddToCartRepeatOrder(bag: GBBag) {
    }

    override fun trackRemoveFromCart(
        itemId: String,
        itemName: String?,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        currency: String
    ) {
        if (isAppsFlyerConfigured() && mAppsFlyer != null) {
            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            trackingData[AFInAppEventParameterName.CONTENT_ID] = itemId
            // A null item name is sent as an empty string inside the product record.
            trackingData[AFInAppEventParameterName.CONTENT] =
                ProductStatContent(
                    itemId,
                    itemName ?: "",
                    itemCategory,
                    itemVariant,
                    quantity,
                    price
                ).toJSONArrayString()
            trackingData[AFInAppEventParameterName.CONTENT_TYPE] = "product"
            trackingData[AFInAppEventParameterName.PRICE] = price
            trackingData[AFInAppEventParameterName.CURRENCY] = currency

            // Uses a literal event name rather than an AFInAppEventType constant.
            logAppsflyerEvent(
                GBApplication.getAppContext(),
                "remove_from_cart",
                trackingData
            )
        }
    }

    override fun trackBeginCheckout(
        value: Double,
        currency: String,
        transactionId: String,
        bagVariants: List<GBBagVariant>
    ) {
        if (isAppsFlyerConfigured() && mAppsFlyer != null) {
            // Builds one JSON object per bag line, in the same order as bagVariants.
            val contentListJsonArray = JSONArray()
            getStatProductsList(bagVariants).forEach {
                contentListJsonArray.put(it.toJSONObject())
            }

            // Total units across all lines; for example, lines with quantities 2 and 3 give 5, and
            // an empty bag gives 0.
            val quantity = bagVariants.map { it.quantity }.sumOf { it }

            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            trackingData[AFInAppEventParameterName.PRICE] = value
            trackingData[AFInAppEventParameterName.CURRENCY] = currency
            trackingData[AFInAppEventParameterName.CONTENT_TYPE] = "product_group"
            // The product array is passed as its JSON string here.
            trackingData[AFInAppEventParameterName.CONTENT] = contentListJsonArray.toString()
            trackingData[AFInAppEventParameterName.QUANTITY] = quantity
            // Always flags payment info as available.
            trackingData[AFInAppEventParameterName.PAYMENT_INFO_AVAILABLE] = 1

            logAppsflyerEvent(
                GBApplication.getAppContext(),
                AFInAppEventType.INITIATED_CHECKOUT,
                trackingData
            )
        }
    }

    override fun trackEcommercePurchase(
        currency: String,
        value: Double,
        transactionId: String,
        tax: Double,
        shipping: Double,
        coupon: String,
        checkoutPath: String,
        paymentMethod: String,
        bagVariants: List<GBBagVariant>
    ) {
        if (isAppsFlyerConfigured() && mAppsFlyer != null) {
            val contentListJsonArray = JSONArray()
            getStatProductsList(bagVariants).forEach {
                contentListJsonArray.put(it.toJSONObject())
            }

            val quantity = bagVariants.map { it.quantity }.sumOf { it }

            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            // The order total goes under REVENUE here, whereas trackBeginCheckout sends its value
            // under PRICE.
            trackingData[AFInAppEventParameterName.REVENUE] = value
            trackingData[AFInAppEventParameterName.CURRENCY] = currency
            trackingData[AFInAppEventParameterName.CONTENT_TYPE] = "product_group"
            // The JSONArray object itself is placed in the map here, unlike trackBeginCheckout,
            // which passes its string form.
            trackingData[AFInAppEventParameterName.CONTENT] = contentListJsonArray
            trackingData[AFInAppEventParameterName.QUANTITY] = quantity

            logAppsflyerEvent(
                GBApplication.getAppContext(),
                AFInAppEventType.PURCHASE,
                trackingData
            )
        }
    }

    override fun trackEcommercePurchaseEvent(
        commerceBaseInfos: GBCommerceBaseInfos?,
        order: StatsManager.OrderStatsInfos?,
        checkoutPath: StatsManager.CheckoutPath?,
        paymentMethod: StatsManager.PaymentMethod?,
        bagVariants: List<GBBagVariant>
    ) {
    }

    override fun trackViewItem(
        itemId: String,
        itemName: String,
        itemCategory: String,
        itemVariant: String,
        price: Double,
        currency: String
    ) {
        if (isAppsFlyerConfigured() && mAppsFlyer != null) {
            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            trackingData[AFInAppEventParameterName.CONTENT_TYPE] = itemCategory
            // CONTENT is a two-element list of category then item id, and the category also serves
            // as the content type.
            trackingData[AFInAppEventParameterName.CONTENT] = listOf<String>(
                itemCategory,
                itemId
            )
            trackingData[AFInAppEventParameterName.CURRENCY] = currency
            trackingData[AFInAppEventParameterName.PRICE] = price

            logAppsflyerEvent(
                GBApplication.getAppContext(),
                AFInAppEventType.CONTENT_VIEW,
                trackingData
            )
        }
    }

    override fun trackViewItemList(itemCategory: String?) {
        // A null category skips the event rather than sending an empty list view.
        if (isAppsFlyerConfigured() && mAppsFlyer != null && itemCategory != null) {
            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            trackingData[AFInAppEventParameterName.CONTENT_TYPE] = itemCategory

            logAppsflyerEvent(
                GBApplication.getAppContext(),
                AFInAppEventType.LIST_VIEW,
                trackingData
            )
        }
    }

    override fun trackViewSearchResults(searchTerms: String?) {
        // A null search string skips the event; an empty one is still sent.
        if (isAppsFlyerConfigured() && mAppsFlyer != null && searchTerms != null) {
            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            trackingData[AFInAppEventParameterName.SEARCH_STRING] = searchTerms

            logAppsflyerEvent(
                GBApplication.getAppContext(),
                "view_search_results",
                trackingData
            )
        }
    }

    override fun trackSelectContent(contentType: String?, itemId: String?) {
        // Both the content type and the item id must be non-null, or no event is logged.
        if (isAppsFlyerConfigured() && mAppsFlyer != null && contentType != null && itemId != null) {
            val trackingData: MutableMap<String, Any> =
                mutableMapOf()
            trackingData[AFInAppEventParameterName.CONTENT_TYPE] = contentType
            trackingData[AFInAppEventParameterName.CONTENT_ID] = itemId

            logAppsflyerEvent(
                GBApplication.getAppContext(),
                "select_content",
                trackingData
            )
        }
    }
}
