/*
 * Shows the localized restore-failure message in the alert popup and ends the subscription flow
 * only from the lambda handed to that popup, not right away.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager.ISubscriptionFlowCallback
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.core.data.languages.Languages

/**
 * Display an alert after a subscriptions restore finished with fail status.
 */
internal suspend fun restoreFailedAlert(flowListener : ISubscriptionFlowCallback?) {
    SubscriptionAlertPopup.displayAlertPopup(
        Languages.getIAPRestoreFailed(),
        {
            // With a null listener the lambda does nothing, so no finish is reported.
            flowListener?.onFlowFinish()
        }
        , true
    )
}
