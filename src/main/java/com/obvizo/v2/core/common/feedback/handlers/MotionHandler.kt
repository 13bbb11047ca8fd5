/*
 * Receives motion feedback requests; performFeedback ignores both arguments and returns.
 */
package com.obvizo.v2.core.common.feedback.handlers

import android.view.View

object MotionHandler {
    fun performFeedback(motionKey: String, view: View?) {}
}
