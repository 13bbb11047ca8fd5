/*
 * Contract for commerce analytics, where each method reports one shopping event. The events run
 * from viewing items and lists through cart changes, checkout and payment info to purchase. Item
 * events take flat fields, while bag, cart and purchase events can take commerce models instead.
 */
package com.obvizo.v2.modules.externalStats.interfaces

import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType

interface ICommerceStatsInterface {
    /**
     * Quantity is a Long, and price is a Double expressed in the given currency string.
     */
    fun trackAddToCard(itemId: String,
                       itemName: String,
                       itemCategory: String,
                       itemVariant: String,
                       quantity: Long,
                       price : Double,
                       currency: String
    )

    fun trackViewItem(itemId: String,
                      itemName: String,
                      itemCategory: String,
                      itemVariant: String,
                      price : Double,
                      currency: String)

    /**
     * Unlike the add event, the item name here is nullable.
     */
    fun trackRemoveFromCart(itemId: String,
                            itemName: String?,
                            itemCategory: String,
                            itemVariant: String,
                            quantity: Long,
                            price : Double,
                            currency: String)

    /**
     * The checkout carries its total value, currency and transaction id along with the bag
     * variants in the order.
     */
    fun trackBeginCheckout(value: Double, currency: String, transactionId: String, bagVariants: List<GBBagVariant>)
    fun trackViewSearchResults(query: String?)
    fun trackSelectContent(contentType : String?, itemCategory : String?)
    fun trackViewItemList(itemCategory: String?)
    fun trackAddToCartRepeatOrder(bag: GBBag)
    /**
     * A single cart event whose direction is given by the action type, and the variant may be
     * null.
     */
    fun trackCartEvent(currentVariant: GBVariant?, quantity: Long, actionType: BagActionType)
    fun trackAddPaymentInfo()
    /**
     * Purchase in flat values: currency, total, tax, shipping, coupon and transaction id, plus the
     * checkout path and payment method as strings.
     */
    fun trackEcommercePurchase(currency: String, value: Double, transactionId: String, tax: Double, shipping: Double, coupon: String, checkoutPath : String, paymentMethod : String, bagVariants : List<GBBagVariant>)
    /**
     * The same purchase event built from models, where every argument except the variant list is
     * nullable and the path and method are StatsManager types.
     */
    fun trackEcommercePurchaseEvent(commerceInfos: GBCommerceBaseInfos?, orderInfos: StatsManager.OrderStatsInfos?, checkoutPath : StatsManager.CheckoutPath?, paymentMethod : StatsManager.PaymentMethod?, bagVariants : List<GBBagVariant>)
}
