package com.obvizo.v2.core.common.utils.ui

import android.app.Activity

/**
 * Transitions between a section's screens.
 */
object NavigationAnimationUtils {

    /**
     * The transition of a screen opened from the section: the new screen slides in from the end.
     */
    @JvmStatic
    fun overrideForwardAnimation(activity: Activity, sectionId: String?) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out)
    }
}
