package com.obvizo.gbuikit.states

/**
 * Contract a view implements so GBUIStateController can read its states and transitions and be
 * told after each change.
 */
interface GBUIStatefulV2<T> {

    fun getStates() : List<GBUIStateV2<T>>
    fun getTransitions() : GBUIStateTransitionMap<T>

    fun onStateChanged(oldState: Int, newState: Int)
}
