package com.obvizo.gbuikit.states

/**
 * A V1 state: applies its look to the view.
 */
interface GBUIState {
    fun applyStateStyle(animate: Boolean)
}
