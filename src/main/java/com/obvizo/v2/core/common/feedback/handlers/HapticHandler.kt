/*
 * Resolves a haptic key through Settings to its Android pattern and passes that pattern to
 * HapticExecutor, skipping the call when Utils.isStringValid rejects it.
 */
package com.obvizo.v2.core.common.feedback.handlers

import android.view.View

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.feedback.executors.HapticExecutor
import com.obvizo.v2.data.Settings

object HapticHandler {
    fun performFeedback(hapticKey: String, view: View?) {
        val feedback = Settings.getGbsettingsImmersivefeedbacksHapticfeedbacks(hapticKey)
        if (Utils.isStringValid(feedback.hapticPatternAndroid)) {
            HapticExecutor.performHaptic(feedback.hapticPatternAndroid, view)
        }
    }
}
