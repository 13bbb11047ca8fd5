package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator

/**
 * GBNotEmptyInputValidator
 *
 * @constructor Create empty G b not empty input validator
 */
open class GBNotEmptyInputValidator : GBUIMinimumCountInputValidator(1) {
    /**
     * Returns no message, so subclasses such as GBMandatoryFieldInputValidator supply the text.
     */
    override fun getErrorMessage(): String = ""
}
