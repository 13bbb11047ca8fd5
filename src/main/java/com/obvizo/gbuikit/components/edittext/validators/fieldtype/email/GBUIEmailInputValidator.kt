package com.obvizo.gbuikit.components.edittext.validators.fieldtype.email

import android.util.Patterns

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator

/**
 * Valid when the whole text is an e-mail address.
 */
open class GBUIEmailInputValidator : GBUIRegexInputValidator(Patterns.EMAIL_ADDRESS.pattern()) {
    override fun getErrorMessage(): String = mErrorMessage
}
