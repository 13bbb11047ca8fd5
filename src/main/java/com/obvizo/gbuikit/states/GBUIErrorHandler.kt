/*
 * Holds a view's mutable error state: whether an error is shown, its colour and its message,
 * starting disabled.
 */
package com.obvizo.gbuikit.states

import com.obvizo.gbuikit.styles.GBUIColor

class GBUIErrorHandler(color: GBUIColor) {

    var errorEnabled: Boolean = false
    var errorColor: GBUIColor = color
    var errorMessage: String = ""

}
