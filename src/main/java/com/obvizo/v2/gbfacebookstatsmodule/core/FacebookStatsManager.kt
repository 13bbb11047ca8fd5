/*
 * Forwards the app's analytics and commerce tracking calls to the Facebook App Events logger.
 * Setup takes two steps in order: initProvider checks the settings flag and the app id and client
 * token resources, then configures the SDK and sets isInitialized; startTrackingStats then builds
 * a logger from an activity. Each tracking method checks isInitialized, fills a Bundle of
 * parameters and logs through logger with a ?. call, so events sent before a logger exists are
 * dropped without error. The checkout and purchase methods share getStatProductsList, which turns
 * bag variants into product entries serialized as a JSON array. Several overrides have empty
 * bodies and log nothing.
 */
package com.obvizo.v2.gbfacebookstatsmodule.core

import android.app.Activity
import android.location.Location
import android.os.Bundle

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ProductStatContent
import com.obvizo.v2.core.common.utils.toJSONArrayString
import com.obvizo.v2.core.common.utils.toJSONObject
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap

import org.json.JSONArray

object FacebookStatsManager : AbsBaseStatsProvider(), ICommerceStatsInterface {

    /**
     * Stays null until startTrackingStats gets a non-null activity after initialization, so every
     * logEvent call below does nothing until then.
     */
    private var logger: AppEventsLogger? = null
    /**
     * Set only by initProvider and never reset, so once true it stays true for the life of this
     * object.
     */
    private var isInitialized = false

    override fun initProvider() {
        // When the check fails, the SDK is left unconfigured and isInitialized stays false, which
        // turns every tracking method into a no-op.
        if (isFacebookStatsEnabled()) {
            // Sandbox builds also get SDK debug output and App Events logging, on top of the
            // settings applied to every build below.
            if (GBApplication.isSandboxApp()) {
                FacebookSdk.setIsDebugEnabled(true)
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
            }
            FacebookSdk.setAutoLogAppEventsEnabled(true)
            FacebookSdk.setAdvertiserIDCollectionEnabled(true)
            FacebookSdk.setAutoInitEnabled(true)
            isInitialized = true
        }
    }

    override fun startTrackingStats(activity: Activity?) {
        // initProvider must have run first, or logger stays null. Each call replaces the previous
        // logger with one built from the newer activity.
        if (activity != null && isInitialized) {
            logger = AppEventsLogger.newLogger(activity)
        }
    }

    override fun stopTrackingStats(activity: Activity?) {

    }

    override fun trackLogout() {
    }

    override fun trackLogin(method: String) {
        if (isInitialized) {
            val parameters = Bundle().apply {
                putString("loginMethod", method)
            }
            logger?.logEvent("login", parameters)
        }
    }

    override fun trackSignUp(method: String) {
        if (isInitialized) {
            val bundle = Bundle()
            // Unlike trackLogin, which passes its method through unchanged, a method rejected by
            // Utils.isStringValid is sent as "Not Set".
            val value = if (Utils.isStringValid(method)) method else "Not Set"
            bundle.putString("loginMethod", value)
            logger?.logEvent("sign_up", bundle)
        }
    }

    override fun trackPageView(pageName: String?, contentTitle: String?) {
    }

    override fun trackEvent(title: String?, action: String?, label: String?) {
        if (isInitialized) {
            val bundle = Bundle().apply {
                // Null label and action become empty strings; a null title logs an event whose
                // name is the empty string.
                putString("label", label ?: "")
                putString("action", action ?: "")
            }
            logger?.logEvent(title ?: "", bundle)
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, infoMap: HashMap<String, String>?) {
        // A null map logs nothing, while an empty map still logs mediaEvent with an empty Bundle.
        if (isInitialized && infoMap != null) {
            val bundle = Bundle()
            // Every map entry becomes a string parameter under its own key.
            infoMap.forEach {
                bundle.putString(it.key, it.value)
            }
            logger?.logEvent(mediaEvent, bundle)
        }
    }

    override fun trackLocation(location: Location?) {
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        if (isInitialized && item != null) {
            val params = Bundle().apply {
                // Each of the three fields falls back to "Not Set" when Utils.isStringValid
                // rejects it.
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, if (Utils.isStringValid(item.itemId)) item.itemId else "Not Set")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, if (Utils.isStringValid(item.contentType)) item.contentType else "Not Set")
                putString("shareMethod", if (Utils.isStringValid(item.method)) item.method else "Not Set")
            }
            logger?.logEvent("share", params)
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        if (isInitialized) {
            val params = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, if (Utils.isStringValid(searchItem.contentType)) searchItem.contentType else "Not Set")
                putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, if (Utils.isStringValid(searchItem.searchTerms)) searchItem.searchTerms else "Not Set")
                // The Boolean is sent as the text "true" or "false".
                putString(AppEventsConstants.EVENT_PARAM_SUCCESS, searchItem.success.toString())
            }
            logger?.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params)
        }
    }

    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
    }

    override fun trackBeginCheckout(value: Double, currency: String, transactionId: String, bagVariants: List<GBBagVariant>) {
        if (isInitialized) {
            // For example, two bag variants with quantities 2 and 3 give a content array of two
            // product objects and numItems of 5.
            val content = JSONArray()
            val productsList = getStatProductsList(bagVariants)
            productsList.forEach {
                content.put(it.toJSONObject())
            }
            // This counts units, not distinct lines, so one variant with quantity 4 adds 4.
            val numItems = bagVariants.sumBy { it.quantity }
            val parameter = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, content.toString())
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
                putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
            }
            // value is passed as the event's value to sum, apart from the Bundle parameters.
            logger?.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, value, parameter)
        }
    }

    override fun trackEcommercePurchase(currency: String, value: Double, transactionId: String, tax: Double, shipping: Double, coupon: String, checkoutPath: String, paymentMethod: String, bagVariants: List<GBBagVariant>) {
        if (isInitialized) {
            val content = JSONArray()
            val productsList = getStatProductsList(bagVariants)
            productsList.forEach {
                content.put(it.toJSONObject())
            }
            val numItems = bagVariants.sumBy { it.quantity }
            val parameter = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, content.toString())
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
                putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
            }
            // Going through value.toString() makes 19.99 become the decimal 19.99 rather than the
            // longer binary expansion of the double. currency must be an ISO 4217 code, since
            // Currency.getInstance throws IllegalArgumentException for any other code.
            logger?.logPurchase(BigDecimal(value.toString()), Currency.getInstance(currency), parameter)
        }
    }

    override fun trackEcommercePurchaseEvent(commerceBaseInfos: GBCommerceBaseInfos?, order: StatsManager.OrderStatsInfos?, checkoutPath: StatsManager.CheckoutPath?, paymentMethod: StatsManager.PaymentMethod?, bagVariants: List<GBBagVariant>) {
    }

    override fun trackAddToCartRepeatOrder(bag: GBBag) {
    }

    override fun trackAddToCard(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) {
        if (isInitialized) {
            val params = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemId)
                // The content parameter holds a one-element JSON array describing this product,
                // and price is also passed as the event's value to sum.
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, ProductStatContent(itemId, itemName, itemCategory, itemVariant, quantity, price).toJSONArrayString())
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
            }
            logger?.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, params)
        }
    }

    override fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) {
        if (isInitialized) {
            val parameters = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemId)
                // A null itemName is sent as an empty name inside the product content.
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, ProductStatContent(itemId, itemName
                        ?: "", itemCategory, itemVariant, quantity, price).toJSONArrayString())
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
            }
            logger?.logEvent("remove_from_cart", price, parameters)
        }
    }

    override fun trackViewItem(itemId: String, itemName: String, itemCategory: String, itemVariant: String, price: Double, currency: String) {
        if (isInitialized) {
            val parameters = Bundle().apply {
                // A view always reports quantity 1, so the content entry describes a single unit
                // at price.
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, ProductStatContent(itemId, itemName, itemCategory,
                        itemVariant, quantity = 1, price = price).toJSONArrayString())
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
            }
            logger?.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, parameters)
        }
    }

    override fun trackViewItemList(itemCategory: String?) {
        if (isInitialized) {
            val parameter = Bundle().apply {
                // A null itemCategory is stored as a null value under this key, not replaced by a
                // placeholder.
                putString("itemCategory", itemCategory)
            }
            logger?.logEvent("view_item_list", parameter)
        }
    }

    override fun trackViewSearchResults(searchTerms: String?) {
        if (isInitialized) {
            val parameter = Bundle().apply {
                // searchTerms is sent as given, null included, unlike trackSearch, which
                // substitutes "Not Set".
                putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchTerms)
            }
            logger?.logEvent("view_search_result", parameter)
        }
    }

    override fun trackSelectContent(contentType: String?, itemId: String?) {
        if (isInitialized) {
            val parameter = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemId)
            }
            logger?.logEvent("select_content", parameter)

        }
    }

    override fun trackAddPaymentInfo() {
        if (isInitialized) {
            val parameters = Bundle().apply {
                // The success flag is always "true", because this method takes no outcome
                // argument.
                putString(AppEventsConstants.EVENT_PARAM_SUCCESS, "true")
            }
            logger?.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, parameters)
        }
    }

    /**
     * Builds one ProductStatContent per bag variant, in list order. Category is the product's
     * collection id at index 0 turned into a string, and quantity is widened from Int to Long. For
     * example, a variant with quantity 3 and price 10.0 gives an entry with quantity 3L and price
     * 10.0. The price is the unit price, not multiplied by quantity.
     */
    private fun getStatProductsList(bagVariants: List<GBBagVariant>): List<ProductStatContent> {
        return bagVariants.map {
            ProductStatContent(
                    id = it.variant.product.id,
                    name = it.variant.product.title,
                    category = it.variant.product.getCollectionIdFromIndex(0).toString(),
                    variant = it.variant.optionsTextStats,
                    price = it.variant.price,
                    quantity = it.quantity.toLong())
        }
    }

    // Empty or "000000000" ids mean Facebook is not configured for this app
    private fun isFacebookStatsEnabled(): Boolean {
        // Both values are read from string resources on every call. The result is true only when
        // the settings flag is on and both values pass the checks named in the comment above.
        val facebookAppId = GBApplication.getAppContext().resources.getString(R.string.app_id_facebook)
        val facebookClientToken = GBApplication.getAppContext().resources.getString(R.string.client_token_facebook)
        return (Settings.getGbsettingsStatsFacebookAppEventEnabled() && facebookAppId.isNotEmpty() && facebookAppId != "000000000"
                && facebookClientToken.isNotEmpty() && facebookClientToken != "000000000")
    }
}
