/*
 * Keeps states in a SparseArray keyed by int and applies their styles: assigning currentState
 * styles it with false, and updateCurrentState re-styles it with true.
 */
package com.obvizo.gbuikit.states

import android.util.SparseArray

import androidx.core.util.putAll

class GBUIStateHandler(states: SparseArray<GBUIState>) {

    private var statesList = SparseArray<GBUIState>()
    private var lastState: Int = 0

    var currentState: Int = -1
        set(value) {
            field = value

            // An unknown key is stored without any styling. For a known key, lastState takes the
            // same new value before its style is applied.
            if (statesList.indexOfKey(field) >= 0) {
                lastState = currentState
                statesList[lastState].applyStateStyle(false)
            }
        }

    init {
        statesList.putAll(states)
    }

    fun putAllStates(newStates: SparseArray<GBUIState>) {
        for (i in 0 until newStates.size()) {
            // putState overwrites any state already under that key.
            putState(newStates.keyAt(i), newStates.valueAt(i))
        }
    }

    fun putState(index: Int, state: GBUIState) {
        statesList.put(index, state)
    }

    fun updateCurrentState() {
        if (statesList.indexOfKey(currentState) >= 0) {
            statesList[currentState].applyStateStyle(true)
        }
    }

    companion object

}
