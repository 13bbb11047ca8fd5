package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.v2.core.data.languages.Languages

/**
 * GBMandatoryFieldInputValidator
 *
 * @constructor Create empty G b mandatory field input validator
 */
class GBMandatoryFieldInputValidator : GBNotEmptyInputValidator() {
    /**
     * Get error message
     * * Provides error message based on selected language
     * @return
     */
    override fun getErrorMessage(): String {
        // Runs the same check as GBNotEmptyInputValidator, but gives the localized "field
        // required" message instead of an empty one.
        return Languages.getShopErrorFieldRequired()
    }
}
