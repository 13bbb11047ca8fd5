/*
 * Validates by requiring the whole text to match a pattern compiled once at construction;
 * subclasses still supply the error message.
 */
package com.obvizo.gbuikit.components.edittext.validators.fieldtype

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

abstract class GBUIRegexInputValidator(regexString: String) : GBUIInputValidator() {

    private val regex = Regex(regexString)

    override fun isInputValid(text: String): Boolean {
        return regex.matches(text)
    }
}
