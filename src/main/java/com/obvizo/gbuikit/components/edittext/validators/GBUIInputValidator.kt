/*
 * Abstract text check: subclasses decide what input is valid and supply the error text that the
 * handler reports.
 */
package com.obvizo.gbuikit.components.edittext.validators

abstract class GBUIInputValidator {
    var mErrorMessage = ""
        private set

    var alwaysUpdated = false

    fun setErrorMessage(errorMessage: String) {
        this.mErrorMessage = errorMessage
    }

    abstract fun isInputValid(text: String): Boolean
    abstract fun getErrorMessage(): String
}
