package com.obvizo.gbuikit.states

/**
 * Played by GBUIStateController when the view goes from startingStateId to targetStateId.
 */
abstract class GBUIStateTransition<T>(protected val view: T, val startingStateId: Int, val targetStateId: Int) {
    abstract fun applyTransition()
}
