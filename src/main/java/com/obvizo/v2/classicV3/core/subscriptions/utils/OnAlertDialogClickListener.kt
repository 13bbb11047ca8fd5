package com.obvizo.v2.classicV3.core.subscriptions.utils

/** The buttons of a SubscriptionAlertPopup; only the OK button needs an answer. */
fun interface OnAlertDialogClickListener {
    fun onOkButtonClick()
    fun onCancelButtonClick() {}
    fun onDismiss() {}
}
