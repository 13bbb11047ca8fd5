/*
 * Callback for a new picker value, which may be null.
 */
package com.obvizo.gbuikit.components.pickers.slider

interface ValueChangedListener {
    fun onValueChanged(newValue: String?)
}
