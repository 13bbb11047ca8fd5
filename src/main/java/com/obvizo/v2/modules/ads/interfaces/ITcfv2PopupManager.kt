/*
 * Declares entry points that show the TCF v2 popup, optionally forced, with an overload that takes
 * a nullable dismissal listener.
 */
package com.obvizo.v2.modules.ads.interfaces

import android.app.Activity

interface ITcfv2PopupManager {

    fun initTcfv2Popup(activity: Activity, forceLoadPopup: Boolean)

    fun initTcfv2Popup(
            activity: Activity,
            forceLoadPopup: Boolean,
            listener: TcfPopupDismissListener?
    )

    interface TcfPopupDismissListener {
        fun onPopupDismissed()
    }
}
