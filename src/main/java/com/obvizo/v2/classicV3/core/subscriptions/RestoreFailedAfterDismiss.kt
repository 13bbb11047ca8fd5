package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager.ISubscriptionFlowCallback
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction

/**
 * Dismiss the loading, then display the alert of a subscriptions restore finished with fail status.
 */
internal suspend fun restoreFailedAfterDismiss(flowListener: ISubscriptionFlowCallback?) {
    // Loading is dismissed before the alert appears; used on paths where the loading is still
    // displayed.
    AppStateStoreManagement.dispatchSynchAction(DismissLoadingAction())
    restoreFailedAlert(flowListener)
}
