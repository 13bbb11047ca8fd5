/*
 * Marks the shared purchase flow state SUCCESS; setting value needs the main thread.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState

internal fun setPurchaseFlowStateSuccess() {
    GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.SUCCESS
}
