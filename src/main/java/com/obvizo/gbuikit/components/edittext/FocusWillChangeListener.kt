/*
 * Callback told whether the field is about to gain or lose focus.
 */
package com.obvizo.gbuikit.components.edittext

interface FocusWillChangeListener {
    fun onFocusWillChange(focused: Boolean)
}
