/*
 * Holds validators in insertion order and runs them against a text. The first failing validator's
 * message becomes an error response; if none fails, a success response is returned.
 */
package com.obvizo.gbuikit.components.edittext.validators

class GBUIInputValidatorHandler {
    val isEmpty: Boolean
        get() = inputValidators.isEmpty()
    val isNotEmpty: Boolean
        get() = inputValidators.isNotEmpty()

    private val inputValidators: MutableList<GBUIInputValidator> = ArrayList()

    fun add(inputValidator: GBUIInputValidator): Boolean {
        return inputValidators.add(inputValidator)
    }

    fun clearAll() = inputValidators.clear()

    /**
     * Unless checkAll is true, only validators flagged by an earlier failure are run. A failure
     * sets the flag, so later calls keep checking that validator. For example, with checkAll false
     * and no flags set, the result is successText.
     */
    fun requestError(text: String, successText: String, checkAll: Boolean): GBUIValidatorResponse {
        for (validator in inputValidators) {
            if ((checkAll || validator.alwaysUpdated) && !validator.isInputValid(text)) {
                validator.alwaysUpdated = true
                return GBUIValidatorResponse(true, validator.getErrorMessage())
            }
        }
        return GBUIValidatorResponse(false, successText)
    }

    /**
     * Runs every validator whatever its flag, and changes no flags; a success response carries an
     * empty message.
     */
    fun getError(textInput: String): GBUIValidatorResponse {
        for (validator in inputValidators) {
            if (!validator.isInputValid(textInput)) {
                return GBUIValidatorResponse(true, validator.getErrorMessage())
            }
        }
        return GBUIValidatorResponse(false, "")
    }

    fun hasError(text: String) : Boolean {
        return getError(text).isError
    }
}
