/*
 * Reports whether a slide crossed the halfway mark in either direction; a zero or negative old or
 * new percentage never counts.
 */
package com.obvizo.v2.core.common.feedback

object FeedbackUtils {
    fun getSlideThresholdResult(lastPercentage: Float, newPercentage: Float): Boolean {
        return when {
            newPercentage <= 0f || lastPercentage <= 0f -> false
            (lastPercentage < 0.5f && newPercentage >= 0.5f) || (lastPercentage >= 0.5f && newPercentage < 0.5f) -> true
            else -> false
        }
    }
}
