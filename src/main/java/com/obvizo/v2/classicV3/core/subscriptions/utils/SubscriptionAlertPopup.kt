/*
 * Shows a platform AlertDialog on the current foreground activity. It always has an OK button and
 * may have a Cancel button. OK and Cancel clicks are passed to an OnAlertDialogClickListener, and
 * onDismiss is called whenever the dialog closes.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import android.app.AlertDialog
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages

object SubscriptionAlertPopup {
    /**
     * This overload passes the lambda as the listener and flips withCancelButton into
     * hideCancelButton.
     */
    fun displayAlertPopup(message: String, withCancelButton: Boolean, positiveActionBlock: () -> Unit) =
        displayAlertPopup(message, { positiveActionBlock() }, !withCancelButton)

    fun displayAlertPopup(message: String, onAlertDialogClickListener: OnAlertDialogClickListener? = null, hideCancelButton: Boolean = false) {

        val builder = AlertDialog.Builder(GBApplication.getForegroundActivity())
        builder.setMessage(message)
        // The back key can cancel the dialog only when the Cancel button is hidden.
        builder.setCancelable(hideCancelButton)
        builder.setPositiveButton(Languages.getOk()) { dialog, _ ->
            dialog.dismiss()
            onAlertDialogClickListener?.onOkButtonClick()
        }
        // A Cancel button needs both a listener and hideCancelButton false.
        if (onAlertDialogClickListener != null && !hideCancelButton) {
            builder.setNegativeButton(Languages.getCancel()) { dialog, _ ->
                dialog.dismiss()
                onAlertDialogClickListener.onCancelButtonClick()
            }
        }
        // The buttons call dismiss, so onDismiss also runs after onOkButtonClick or
        // onCancelButtonClick.
        builder.setOnDismissListener {
            onAlertDialogClickListener?.onDismiss()
        }
        val alertDialog = builder.create()
        // An outside touch closes the dialog only when no listener was given.
        alertDialog.setCanceledOnTouchOutside(onAlertDialogClickListener == null)
        alertDialog.show()
    }
}
