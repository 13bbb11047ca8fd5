/*
 * Drives a stateful view through its states: init pulls the states and transitions from
 * GBUIStatefulV2 into maps keyed by id, and setState plays the matching transition, applies the
 * new state and then notifies the view. init has to run before setState, because until then both
 * maps are empty and every change is refused.
 */
package com.obvizo.gbuikit.states

import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.utils.GBUILog

import java.util.HashMap

class GBUIStateController<T>(private val statefulView: GBUIStatefulV2<T>) {

    private val statesMap: HashMap<Int, GBUIStateV2<T>> = HashMap()
    private val transitionsMap: HashMap<Int, Map<Int, GBUIStateTransition<T>>> = HashMap()
    private var previousStateId: Int = -1
    /**
     * Both ids use -1 to mean no state yet.
     */
    private var currentStateId: Int = -1

    /**
     * Clears and rebuilds both maps, so calling it again takes in changed states or transitions,
     * then refreshes the current state.
     */
    fun init() {
        statesMap.clear()
        transitionsMap.clear()

        val states = statefulView.getStates()
        statesMap.putAll(convertStatesListToMap(states))
        // Only the first state in the list is picked, and only when none was current; after a
        // re-init a kept id that no longer exists is not refreshed.
        if (statesMap.isNotEmpty() && currentStateId == -1) {
            currentStateId = states[0].id
        }
        val transitions = statefulView.getTransitions()
        // Transitions whose starting id is not a known state are dropped.
        transitions.keys.forEach { key ->
            if(statesMap.containsKey(key)) {
                transitionsMap[key] = convertTransitionsListToMap(transitions[key])
            }

        }

        refreshCurrentState()
    }

    private fun convertStatesListToMap(statesList: List<GBUIStateV2<T>>?): Map<Int, GBUIStateV2<T>> {
        val statesMap = HashMap<Int, GBUIStateV2<T>>()
        // Duplicate ids keep the last state in the list.
        statesList?.let { if (it.isNotEmpty()) it.forEach { statesMap[it.id] = it } }
        return statesMap
    }

    private fun convertTransitionsListToMap(transitionsList: List<GBUIStateTransition<T>>?): Map<Int, GBUIStateTransition<T>> {
        val transitionsMap = HashMap<Int, GBUIStateTransition<T>>()
        // Keyed by target, so two transitions to the same target keep the last one.
        transitionsList?.let { if (it.isNotEmpty()) it.forEach { transitionsMap[it.targetStateId] = it } }
        return transitionsMap
    }

    private fun playStateTransition(prevStateId: Int, newStateId: Int) {
        // A missing transition for the pair is skipped silently.
        transitionsMap[prevStateId]?.get(newStateId)?.apply { applyTransition() }
    }

    fun setState(newStateId: Int): Boolean {
        // Returns false, with no effects, for the current id or an unknown one.
        if (newStateId != currentStateId && statesMap.containsKey(newStateId)) {
            playStateTransition(currentStateId, newStateId)
            statesMap[newStateId]?.applyState()

            // The ids move only after the transition and state have been applied, so
            // onStateChanged receives the old and new ids.
            previousStateId = currentStateId
            currentStateId = newStateId

            statefulView.onStateChanged(previousStateId, currentStateId)
            GBUILog.d(TAG, "Changing state : " + GBUITextFieldState.States.getType(newStateId))
            return true
        }
        return false
    }

    fun getCurrentStateId() : Int {
        return currentStateId
    }

    /**
     * Re-applies the current state; does nothing while the id is -1 or unknown.
     */
    fun refreshCurrentState() {
        if (statesMap.containsKey(currentStateId)) {
            GBUILog.d(TAG, "Refreshing current state : " + GBUITextFieldState.States.getType(statesMap[currentStateId]!!.id))
            statesMap[currentStateId]?.refreshState()
        }
    }

    companion object {
        private val TAG = GBUIStateController::class.java.simpleName
    }
}
