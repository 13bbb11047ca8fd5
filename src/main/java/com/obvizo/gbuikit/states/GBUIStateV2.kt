package com.obvizo.gbuikit.states

/**
 * A state of a stateful view, known to GBUIStateController by its id.
 */
abstract class GBUIStateV2<T>(protected val view: T, val id: Int) {

    /** Applies the state when the view enters it */
    abstract fun applyState()

    /** Applies the state again, e.g. after the view's content or error changed */
    open fun refreshState() = applyState()
}
