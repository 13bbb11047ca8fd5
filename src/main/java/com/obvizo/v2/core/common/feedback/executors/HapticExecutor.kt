/*
 * Plays a haptic key. A key in hapticFeedbackMap calls performHapticFeedback on the view with the
 * mapped constant, and does nothing for a null view. A key only in vibrationFeedbackMap vibrates
 * instead.
 */
package com.obvizo.v2.core.common.feedback.executors

import android.view.View

import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.Utils

object HapticExecutor {
    fun performHaptic(hapticKey: String, view: View?) {
        if (FeedbackConstants.hapticFeedbackMap[hapticKey] != null) {
            FeedbackConstants.hapticFeedbackMap[hapticKey]?.let {
                view?.performHapticFeedback(it)
            }
        } else if (FeedbackConstants.vibrationFeedbackMap[hapticKey] != null) {
            Utils.doVibration()
        }
    }
}
