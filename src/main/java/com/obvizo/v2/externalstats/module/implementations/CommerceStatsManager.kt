/*
 * Fans commerce analytics events out to a list of commerce trackers, calling each one in list
 * order with the same arguments. Cart events arrive either as raw item fields or as a GBVariant,
 * which is resolved into item id, title, category, option text and price; the action type then
 * picks an add call or a remove call. Currency comes from the commerce module's base infos and
 * falls back to "$". Repeat orders are replayed as one add event per bag item on an executor
 * thread, while every other call runs on the caller's thread.
 */
package com.obvizo.v2.externalstats.module.implementations

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

/**
 * Holds no state besides the tracker list; an empty list turns every pass-through method into a
 * no-op, and if one tracker throws, the loop stops and the trackers after it get nothing.
 */
class CommerceStatsManager(private val mShopProviders: List<ICommerceStatsInterface>) : ICommerceStatsInterface {
    private val TAG = "CommerceFirebaseStatsManager"

    override fun trackAddToCard(
        itemId: String, itemName: String, itemCategory: String,
        itemVariant: String, quantity: Long, price: Double,
        currency: String
    ) {
        for (icsi in mShopProviders) icsi.trackAddToCard(
            itemId,
            itemName,
            itemCategory,
            itemVariant,
            quantity,
            price,
            currency
        )
    }

    override fun trackRemoveFromCart(
        itemId: String, itemName: String?, itemCategory: String,
        itemVariant: String, quantity: Long, price: Double,
        currency: String
    ) {
        // Zero-quantity removals are dropped; a negative count such as -2 is forwarded with its
        // sign unchanged.
        if (quantity == 0L) {
            return
        }
        for (icsi in mShopProviders) icsi.trackRemoveFromCart(
            itemId,
            itemName,
            itemCategory,
            itemVariant,
            quantity,
            price,
            currency
        )
    }

    /**
     * Resolves a variant into item fields and delegates to the field-based overload; a null
     * variant, or a category that fails Utils.isStringValid, sends nothing, and any exception
     * during lookup or tracking is logged rather than rethrown.
     */
    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
        if (variant == null) return
        try {
            // Only the product's first collection decides the category.
            val collectionId = variant.product.getCollectionIdFromIndex(0)
            val itemCategory = Settings.getGbsettingsSectionsTitle(Settings.getCommerceSectionId("$collectionId"))
            if (Utils.isStringValid(itemCategory)) {
                trackCartEvent(
                    variant.product.id,
                    variant.product.title,
                    itemCategory,
                    variant.optionsTextStats,
                    quantity,
                    variant.price,
                    actionType
                )
            }
        } catch (e: java.lang.Exception) {
            GBLog.e(TAG, e.message, e)
        }
    }

    /**
     * Does nothing unless the commerce module is activated; the bridge is then assumed non-null,
     * and a null one makes !! throw, which only the GBVariant overload catches.
     */
    fun trackCartEvent(
        itemId: String,
        itemName: String,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        actionType: BagActionType
    ) {
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            val moduleInterface =
                GBCommerceModuleManager.getInstance().bridgeImplementation!!
            val infos = moduleInterface.commerceBaseInfos
            // Falls back to "$" when the base infos or their currency are null, or when the
            // currency fails Utils.isStringValid; "EUR" passes through unchanged.
            val currency =
                infos?.currency?.takeIf { Utils.isStringValid(it) } ?: "\$"
            // Only ADD, UPDATE_QUANTITY and REMOVE produce an event; any other action type falls
            // into the empty else branch.
            when (actionType) {
                BagActionType.ADD -> trackAddToCard(
                    itemId,
                    itemName,
                    itemCategory,
                    itemVariant,
                    quantity,
                    price,
                    currency
                )

                // The sign of quantity picks the call: -1 becomes a removal with quantity -1, and
                // 3 becomes an add with quantity 3.
                BagActionType.UPDATE_QUANTITY -> {
                    if (quantity < 0) trackRemoveFromCart(
                        itemId,
                        itemName,
                        itemCategory,
                        itemVariant,
                        quantity,
                        price,
                        currency
                    ) else trackAddToCard(
                        itemId,
                        itemName,
                        itemCategory,
                        itemVariant,
                        quantity,
                        price,
                        currency
                    )
                }

                // A removal that reaches trackRemoveFromCart with quantity 0 is dropped there.
                BagActionType.REMOVE -> trackRemoveFromCart(
                    itemId,
                    itemName,
                    itemCategory,
                    itemVariant,
                    quantity,
                    price,
                    currency
                )

                else -> {}
            }
        }
    }

    /**
     * Returns at once and replays the bag on an executor thread, sending one add event per item,
     * in bag order, with that item's quantity.
     */
    override fun trackAddToCartRepeatOrder(bag: GBBag) {
        GBThreadPoolExecutor.instance().execute(Runnable {
            val moduleInterface =
                GBCommerceModuleManager.getInstance().bridgeImplementation!!
            val infos = moduleInterface.commerceBaseInfos
            for (variant in bag.items) {
                try {
                    val mVariant = variant.variant
                    val collectionId = mVariant.product.getCollectionIdFromIndex(0)
                    // Unlike trackCartEvent, this path forwards the category without the
                    // Utils.isStringValid check and does not consult the activation state.
                    val itemCategory =
                        Settings.getGbsettingsSectionsTitle(Settings.getCommerceSectionId("$collectionId"))

                    // Short pause between successive events
                    Thread.sleep(1)

                    // Track the user add to cart
                    trackAddToCard(
                        mVariant.product.id,
                        mVariant.product.title,
                        itemCategory,
                        mVariant.optionsTextStats,
                        variant.quantity.toLong(),
                        mVariant.price,
                        infos?.currency?.takeIf { Utils.isStringValid(it) } ?: "\$"
                    )
                } catch (e: InterruptedException) {
                    // An interrupt lands during the pause, before trackAddToCard runs, so that
                    // item's event is skipped and the loop continues with the next item.
                    GBLog.e(TAG, e.message)
                }
            }
        })
    }

    override fun trackBeginCheckout(
        value: Double, currency: String, transactionId: String,
        bagVariants: List<GBBagVariant>
    ) {
        for (icsi in mShopProviders) icsi.trackBeginCheckout(
            value,
            currency,
            transactionId,
            bagVariants
        )
    }

    override fun trackEcommercePurchase(
        currency: String, value: Double, transactionId: String,
        tax: Double, shipping: Double, coupon: String,
        checkoutPath: String, paymentMethod: String,
        bagVariants: List<GBBagVariant>
    ) {
        for (icsi in mShopProviders) icsi.trackEcommercePurchase(
            currency,
            value,
            transactionId,
            tax,
            shipping,
            coupon,
            checkoutPath,
            paymentMethod,
            bagVariants
        )
    }

    override fun trackEcommercePurchaseEvent(
        commerceBaseInfos: GBCommerceBaseInfos?,
        order: StatsManager.OrderStatsInfos?,
        checkoutPath: StatsManager.CheckoutPath?,
        paymentMethod: StatsManager.PaymentMethod?,
        bagVariants: List<GBBagVariant>
    ) {
        // All four inputs are required; if any one is null, no purchase event reaches the
        // trackers.
        if (commerceBaseInfos == null || order == null || checkoutPath == null || paymentMethod == null) {
            return
        }
        // Currency falls back to "$" only when it is null; unlike the cart path, a blank currency
        // is forwarded as is.
        trackEcommercePurchase(
            commerceBaseInfos.currency ?: "\$",
            order.total,
            order.id,
            order.taxAmount,
            order.shippingCost,
            order.promoCode,
            checkoutPath.path_name,
            paymentMethod.payment_name,
            bagVariants
        )
    }

    override fun trackViewItem(
        itemId: String, itemName: String, itemCategory: String,
        itemVariant: String, price: Double, currency: String
    ) {
        for (icsi in mShopProviders) icsi.trackViewItem(
            itemId,
            itemName,
            itemCategory,
            itemVariant,
            price,
            currency
        )
    }

    /**
     * Nullable arguments are forwarded as received, null included; these pass-throughs do no
     * filtering.
     */
    override fun trackViewItemList(itemCategory: String?) {
        for (icsi in mShopProviders) icsi.trackViewItemList(itemCategory)
    }

    override fun trackViewSearchResults(searchTerms: String?) {
        for (icsi in mShopProviders) icsi.trackViewSearchResults(searchTerms)
    }

    override fun trackSelectContent(contentType: String?, itemId: String?) {
        for (icsi in mShopProviders) icsi.trackSelectContent(contentType, itemId)
    }

    override fun trackAddPaymentInfo() {
        for (icsi in mShopProviders) icsi.trackAddPaymentInfo()
    }
}
