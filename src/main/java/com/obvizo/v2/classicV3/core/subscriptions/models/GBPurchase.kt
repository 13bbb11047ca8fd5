package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * Holds one purchase record; only isAcknowledged is a var, so it can change after creation.
 */
data class GBPurchase(
    val packageName: String,
    val productId: String,
    val purchaseToken: String,
    val orderId: String,
    var isAcknowledged: Boolean,
    val purchaseState: PurchaseState,
)
