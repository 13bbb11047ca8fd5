/*
 * A HashMap from starting state id to that state's transitions, filled through add so that each
 * start and target pair appears at most once.
 */
package com.obvizo.gbuikit.states

import java.util.HashMap

class GBUIStateTransitionMap<T>(m: Map<out Int, ArrayList<GBUIStateTransition<T>>>) : HashMap<Int, ArrayList<GBUIStateTransition<T>>>(m) {

    constructor() : this(HashMap())

    fun add(transition: GBUIStateTransition<T>) : Boolean {
        val key = transition.startingStateId
        val transitions: ArrayList<GBUIStateTransition<T>> = get(key) ?: ArrayList()
        // Returns false and leaves the map unchanged when this start and target pair already
        // exists; adding 1→2 twice keeps only the first.
        transitions.filter { it.startingStateId == key && it.targetStateId == transition.targetStateId }.apply { if(this.isNotEmpty()) return false }
        transitions.add(transition)
        // The put is needed when the list was newly created for this key.
        put(key, transitions)
        return true
    }
}
