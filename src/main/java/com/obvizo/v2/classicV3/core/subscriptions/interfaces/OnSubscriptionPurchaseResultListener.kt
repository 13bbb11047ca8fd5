/*
 * Callback for a subscription purchase attempt: one method signals failure, the other delivers the
 * resulting purchase list.
 */
package com.obvizo.v2.classicV3.core.subscriptions.interfaces

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase

import java.util.ArrayList

interface OnSubscriptionPurchaseResultListener {
    fun onSubscriptionPurchaseFailure()
    fun onSubscriptionPurchaseSuccess(gbPurchaseList: ArrayList<GBPurchase>)
}
