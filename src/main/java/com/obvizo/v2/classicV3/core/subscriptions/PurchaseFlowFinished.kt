package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager.ISubscriptionFlowCallback
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState

/**
 * Marks the purchase flow as successful and notifies the listener that the flow is finished.
 */
internal suspend fun purchaseFlowFinished(flowListener : ISubscriptionFlowCallback?) {
    // SUCCESS is set before the listener is notified; transferSubscriptions calls this on the main
    // thread.
    GBSubscriptionManager.mOnPurchaseFlowStateLive.value =
        PurchaseFlowState.SUCCESS
    flowListener?.onFlowFinish()
}
