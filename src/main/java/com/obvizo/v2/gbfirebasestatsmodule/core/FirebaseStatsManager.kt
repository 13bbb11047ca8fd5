/*
 * Sends the app's general and commerce stats to Firebase Analytics. initProvider has to run first:
 * it stores the FirebaseAnalytics instance only when the google_app_id resource holds a real id,
 * and each non-empty track method returns without logging while that field is null. The commerce
 * methods also check isFirebaseConfigured again on every call. Each logging method builds a Bundle
 * of Firebase params from its arguments, trims item names, labels and search terms to 100
 * characters through helperFormatLabelString, and logs one event. Transaction ids are left out
 * while the anonymization setting is on, and several overrides send nothing.
 */
package com.obvizo.v2.gbfirebasestatsmodule.core

import android.app.Activity
import android.location.Location
import android.os.Bundle
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.math.abs

object FirebaseStatsManager : AbsBaseStatsProvider(), ICommerceStatsInterface {
    /**
     * Stays null until initProvider runs with a configured app id, and every check of it below is
     * what keeps an unconfigured app from logging.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * trackSharing sends this text in place of any field that fails Utils.isStringValid.
     */
    private const val VALUE_NOTSET: String = "Not Set"
    /**
     * Custom param key sent with purchases; Firebase has no predefined constant for it.
     */
    private const val CHECKOUT_PATH: String = "checkout_path"
    /**
     * Custom param key sent with purchases alongside CHECKOUT_PATH.
     */
    private const val PAYMENT_METHOD: String = "payment_method"

    override fun initProvider() {
        // Runs for each app's stats (StatsManager inits the providers when the current app
        // changes), so the collection flag follows the current app's settings. With a placeholder
        // app id it does nothing, and all tracking stays silent.
        if (isFirebaseConfigured()) {
            val analytics = FirebaseAnalytics.getInstance(GBApplication.getAppContext())
            // The collection flag is only written when the commerce module is active or the ads
            // module is off. With ads on and commerce off, Firebase keeps whatever collection
            // state it already had.
            if (GBCommerceModuleManager.getInstance().isModuleActivated || !AdsModuleManager.getInstance().isModuleActivated) {
                analytics.setAnalyticsCollectionEnabled(Settings.getGbsettingsStatsGoogleAnalyticsEnabled())
            }

            // Stored even when the collection flag was not written, so events are still logged in
            // that case.
            mFirebaseAnalytics = analytics
        }
    }

     /**
      * A null item, or no Firebase instance, logs nothing.
      */
     override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        if (mFirebaseAnalytics != null && item != null) {
            val params = Bundle().apply {
                // Each value that is not valid is sent as VALUE_NOTSET.
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, if (Utils.isStringValid(item.contentType)) item.contentType else VALUE_NOTSET)
                // Item ids and methods are sent untrimmed; only the item name goes through
                // helperFormatLabelString.
                putString(FirebaseAnalytics.Param.ITEM_ID, if (Utils.isStringValid(item.itemId)) item.itemId else VALUE_NOTSET)
                putString(FirebaseAnalytics.Param.ITEM_NAME, if (Utils.isStringValid(item.itemName)) helperFormatLabelString(item.itemName) else VALUE_NOTSET)
                putString(FirebaseAnalytics.Param.METHOD, if (Utils.isStringValid(item.method)) item.method else VALUE_NOTSET)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SHARE, params)
        }
    }


    /**
     * Each map entry becomes a string param under its own key, and mediaEvent is used as the event
     * name as given. Values are not trimmed to 100 characters, and a null map logs nothing.
     */
    override fun trackEventWithCustomParams(mediaEvent: String, infoMap: HashMap<String, String>?) {
        if (mFirebaseAnalytics != null && infoMap != null) {
            val params = Bundle().apply {
                for ((key, value) in infoMap) {
                    putString(key, value)
                }
            }

            mFirebaseAnalytics!!.logEvent(mediaEvent, params)
        }
    }


    override fun trackEvent(title: String?, action: String?, label: String?) {
        // Skipped for commerce API users, and whenever the title or label fails
        // Utils.areStringValid. The action is not checked and may be sent as null.
        if (mFirebaseAnalytics != null && !GBApiUserManager.isCommerceAPI() && Utils.areStringValid(title, label)) {
            val eventParams = Bundle().apply {
                putString("label", helperFormatLabelString(label!!))
                putString("action", action)
            }


            // The title becomes the Firebase event name, and the label and action go in as custom
            // "label" and "action" params.
            mFirebaseAnalytics!!.logEvent(title!!, eventParams)
        }
    }

    override fun trackLogin(method: String) {
        if (mFirebaseAnalytics != null) {
            val eventParams = Bundle().apply {
                putString(FirebaseAnalytics.Param.METHOD, method)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LOGIN, eventParams)
        }
    }

    /**
     * Logout, activity start and stop, and page views send nothing to Firebase.
     */
    override fun trackLogout() {

    }

    override fun startTrackingStats(activity: Activity?) {

    }

    override fun stopTrackingStats(activity: Activity?) {

    }

    override fun trackPageView(pageName: String?, contentTitle: String?) {


    }

    /**
     * The search terms are sent untrimmed here, unlike in trackViewSearchResults.
     */
    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        if (mFirebaseAnalytics != null) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.SEARCH_TERM, searchItem.searchTerms)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SEARCH, params)
        }
    }


    /**
     * Uses the same single METHOD param as trackLogin, but logs the SIGN_UP event.
     */
    override fun trackSignUp(method: String) {
        if (mFirebaseAnalytics != null) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.METHOD, method)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
        }
    }

    // A placeholder app id means Firebase isn't set up for this app
    private fun isFirebaseConfigured(): Boolean {
        // Read on every call, so each commerce event checks the resource again.
        val googleAppId = GBApplication.getAppContext().resources.getString(R.string.google_app_id)
        return Utils.isStringValid(googleAppId) && !googleAppId.contentEquals("000000000")
    }

    /**
     * Returns the input cut to its first 100 characters. A 150-character name keeps characters 0
     * to 99, while shorter strings come back unchanged. A string that fails Utils.isStringValid,
     * null included, is returned as is.
     */
    fun helperFormatLabelString(originalString: String?): String? {
        var originalString = originalString
        if (Utils.isStringValid(originalString)) {
            if (originalString!!.length > 100) {
                originalString = originalString.substring(0, 100)
            }
        }

        return originalString
    }


    /**
     * Does nothing before initProvider has stored an instance, because of the safe call.
     */
    fun setTrackingEnabled(enabled: Boolean) {
        mFirebaseAnalytics?.setAnalyticsCollectionEnabled(enabled)
    }

    /**
     * Logged with no params at all.
     */
    override fun trackAddPaymentInfo() {
        if (isFirebaseConfigured() && mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, null)
        }
    }

    /**
     * Item fields are copied as given, except the name, which is trimmed to 100 characters.
     */
    override fun trackAddToCard(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) {
        if (isFirebaseConfigured() && mFirebaseAnalytics != null) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
                putString(FirebaseAnalytics.Param.ITEM_NAME,  helperFormatLabelString(itemName))
                putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
                putString(FirebaseAnalytics.Param.ITEM_VARIANT, itemVariant)
                putLong(FirebaseAnalytics.Param.QUANTITY, quantity)
                putDouble(FirebaseAnalytics.Param.PRICE, price)
                // VALUE is the line total: 3 items at 9.99 give 29.97.
                putDouble(FirebaseAnalytics.Param.VALUE, quantity * price)
                putString(FirebaseAnalytics.Param.CURRENCY, currency)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params)
        }
    }

    /**
     * Repeat-order bags send nothing to Firebase.
     */
    override fun trackAddToCartRepeatOrder(bag: GBBag) {
        // DO NOTHING
    }

    /**
     * Generic cart actions send nothing here; only trackAddToCard and trackRemoveFromCart log cart
     * changes.
     */
    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
        // DO NOTHING
    }

    override fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) {
        if (isFirebaseConfigured() && mFirebaseAnalytics != null) {
            // Callers may pass the removed quantity as negative. A quantity of -2 at 5.0 is sent
            // as QUANTITY 2 and VALUE 10.0, so the totals stay positive.
            val quantity = abs(quantity)
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
                putString(FirebaseAnalytics.Param.ITEM_NAME,  helperFormatLabelString(itemName))
                putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
                putSerializable(FirebaseAnalytics.Param.ITEM_VARIANT, itemVariant)
                putLong(FirebaseAnalytics.Param.QUANTITY, quantity)
                putDouble(FirebaseAnalytics.Param.PRICE, price)
                putDouble(FirebaseAnalytics.Param.VALUE, quantity * price)
                putString(FirebaseAnalytics.Param.CURRENCY, currency)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params)
        }
    }

    /**
     * Only the total value, the currency and, when allowed, the transaction id are sent; the
     * individual bag lines are not.
     */
    override fun trackBeginCheckout(value: Double, currency: String, transactionId: String, bagVariants: List<GBBagVariant>) {
        if (isFirebaseConfigured() && mFirebaseAnalytics != null) {
            val params = Bundle().apply {
                putDouble(FirebaseAnalytics.Param.VALUE, value)
                putString(FirebaseAnalytics.Param.CURRENCY, currency)

                // While anonymization is on, the TRANSACTION_ID param is left out and the event is
                // still logged.
                if (!Settings.getGbsettingsStatsGoogleAnalyticsAnonymization()) {
                    putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
                }
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params)
        }
    }

    override fun trackEcommercePurchase(currency: String, value: Double, transactionId: String, tax: Double, shipping: Double, coupon: String, checkoutPath: String, paymentMethod: String, bagVariants: List<GBBagVariant>) {
        if (isFirebaseConfigured() && mFirebaseAnalytics != null) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.CURRENCY, currency)
                putDouble(FirebaseAnalytics.Param.VALUE, value)
                putDouble(FirebaseAnalytics.Param.TAX, tax)
                putDouble(FirebaseAnalytics.Param.SHIPPING, shipping)

                // The COUPON param is only added when Utils.isStringNonNull accepts the coupon.
                if (Utils.isStringNonNull(coupon)) {
                    putString(FirebaseAnalytics.Param.COUPON, coupon)
                }

                // The checkout path and payment method travel under the custom keys defined at the
                // top of the object.
                putString(CHECKOUT_PATH, checkoutPath)
                putString(PAYMENT_METHOD, paymentMethod)

                // The same anonymization rule as in trackBeginCheckout applies to purchases.
                if (!Settings.getGbsettingsStatsGoogleAnalyticsAnonymization()) {
                    putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
                }
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.PURCHASE, params)
        }
    }

    /**
     * This richer purchase overload sends nothing; Firebase purchases go through
     * trackEcommercePurchase.
     */
    override fun trackEcommercePurchaseEvent(commerceBaseInfos: GBCommerceBaseInfos?, order: StatsManager.OrderStatsInfos?, checkoutPath: StatsManager.CheckoutPath?, paymentMethod: StatsManager.PaymentMethod?, bagVariants: List<GBBagVariant>) {
        // DO NOTHING
    }

    /**
     * Sends only the id, trimmed name, category and variant of the item.
     */
    override fun trackViewItem(itemId: String, itemName: String, itemCategory: String, itemVariant: String, price: Double, currency: String) {
        if (isFirebaseConfigured() && mFirebaseAnalytics != null) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
                putString(FirebaseAnalytics.Param.ITEM_NAME,  helperFormatLabelString(itemName))
                putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
                putString(FirebaseAnalytics.Param.ITEM_VARIANT, itemVariant)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
        }
    }

    override fun trackViewItemList(itemCategory: String?) {
        // A null category logs nothing.
        if (isFirebaseConfigured() && mFirebaseAnalytics != null && itemCategory != null) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params)
        }
    }

    override fun trackViewSearchResults(searchTerms: String?) {
        if (isFirebaseConfigured() && mFirebaseAnalytics != null && searchTerms != null) {
            val params = Bundle().apply {
                // The search terms are trimmed to 100 characters before they are sent.
                putString(FirebaseAnalytics.Param.SEARCH_TERM, helperFormatLabelString(searchTerms))
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, params)
        }
    }


    override fun trackSelectContent(contentType: String?, itemId: String?) {
        // Both the content type and the item id must be non-null, or no event is logged.
        if (isFirebaseConfigured() && mFirebaseAnalytics != null && contentType != null && itemId != null) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
                putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
            }

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        }
    }

    /**
     * Locations are never sent to Firebase.
     */
    override fun trackLocation(location: Location?) {
        // DO NOTHING
    }
}
