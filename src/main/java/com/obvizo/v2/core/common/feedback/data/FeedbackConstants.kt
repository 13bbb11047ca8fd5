/*
 * Holds the string keys that name haptic effects and UI feedback events. A haptic key found in
 * hapticFeedbackMap is played on a view as the mapped platform constant. A key found only in
 * vibrationFeedbackMap triggers a device vibration, and its mapped value goes unused.
 */
package com.obvizo.v2.core.common.feedback.data

import android.os.VibrationEffect
import android.view.HapticFeedbackConstants

object FeedbackConstants {

    val hapticFeedbackMap: HashMap<String, Int> = hashMapOf(
        "CONTEXT_CLICK" to HapticFeedbackConstants.CONTEXT_CLICK,
        "CLOCK_TICK" to HapticFeedbackConstants.CLOCK_TICK,
        "CONFIRM" to HapticFeedbackConstants.CONFIRM,
        "VIRTUAL_KEY" to HapticFeedbackConstants.VIRTUAL_KEY,
        "REJECT" to HapticFeedbackConstants.REJECT
    )

    val vibrationFeedbackMap : HashMap<String, Int> = hashMapOf(
        "DEFAULT_AMPLITUDE" to VibrationEffect.DEFAULT_AMPLITUDE
    )

    /**
     * Each key selects that event's feedback targets in Settings.
     */
    enum class FeedbackName(val key: String) {
        SLIDEPAGER("slidePager"),
        SWITCHTAB("switchTab"),
        CLICKCATEGORIES("clickCategories"),
        SELECTDROPDOWN("selectDropdown"),
        SELECTCHECKBOX("selectCheckbox"),
        SELECTTOGGLE("selectToggle"),
        PULLTOREFRESH("pullToRefresh"),

        ACTIONTOOLBAR("actionToolBar"),
        CONTROLPLAYER("controlPlayer"),
        ADDTOCART("addToCart"),

        POPUPSUCCESS("popupSuccess"),
        POPUPERROR("popupError"),
        FIELDWARNING("fieldWarning"),
        BANNERWARNING("bannerWarning")
    }

}
