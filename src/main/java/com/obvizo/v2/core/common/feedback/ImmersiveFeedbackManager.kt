/*
 * Decides, for a named UI event, which feedback channels fire and hands each one its configured
 * key. The channel switches are read once, when the object is first used: haptics comes from
 * Settings plus a user choice kept in shared preferences, and sound and motion are fixed off here.
 * performFeedback looks up the event's targets for each channel. It calls a handler only when both
 * the global switch and the target's own flag are on, and for haptics only when the user switch is
 * on as well.
 */
package com.obvizo.v2.core.common.feedback

import android.content.Context
import android.view.View

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.feedback.handlers.HapticHandler
import com.obvizo.v2.core.common.feedback.handlers.MotionHandler
import com.obvizo.v2.core.common.feedback.handlers.SoundHandler
import com.obvizo.v2.data.Settings

object ImmersiveFeedbackManager {

    val hapticEnabled : Boolean
    private val soundEnabled : Boolean
    private val motionEnabled : Boolean
    var userHapticEnabled : Boolean
        private set

    init {
        hapticEnabled = Settings.getGbsettingsImmersivefeedbacksHapticenabled()
        soundEnabled = false
        motionEnabled = false

        // Defaults to true when nothing has been saved yet under haptic_touch_enabled.
        userHapticEnabled = getSavedUserHapticEnabled()
    }

    fun performFeedback(feedbackName: FeedbackConstants.FeedbackName, view: View?) {
        val feedbackTargets = Settings.getGbsettingsImmersivefeedbacksTargets(feedbackName.key)

        if(hapticEnabled && feedbackTargets.hapticEnabled && userHapticEnabled) {
            HapticHandler.performFeedback(feedbackTargets.hapticKey, view)
        }
        if(soundEnabled && feedbackTargets.soundEnabled) {
            SoundHandler.performFeedback(feedbackTargets.soundKey, view)
        }
        if(motionEnabled && feedbackTargets.motionEnabled) {
            MotionHandler.performFeedback(feedbackTargets.motionKey, view)
        }
    }

    private fun getSavedUserHapticEnabled(): Boolean {
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("haptic_touch_enabled", true)
    }

    fun saveUserHapticEnabled(enabled: Boolean) {
        // The in-memory flag changes at once, while apply() writes the preference in the
        // background.
        userHapticEnabled = enabled
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        with(sharedPreferences.edit()) {
            putBoolean("haptic_touch_enabled", enabled)
            apply()
        }
    }
}
