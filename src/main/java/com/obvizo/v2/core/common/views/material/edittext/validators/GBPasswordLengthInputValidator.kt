/*
 * Requires a minimum character count, which the parent checks, and defaults to 8 when no length is
 * given.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator
import com.obvizo.v2.core.data.languages.Languages

open class GBPasswordLengthInputValidator : GBUIMinimumCountInputValidator {
    /**
     * Constructor
     *
     * @param passwordLength
     */
    constructor(passwordLength: Int) : super(passwordLength)

    /**
     * Constructor
     *
     */
    constructor() : this(8)

    /**
     * The localized message is built from mValue, the count passed to the parent.
     */
    override fun getErrorMessage(): String {
        return Languages.getPasswordLengthError(mValue)
    }
}
