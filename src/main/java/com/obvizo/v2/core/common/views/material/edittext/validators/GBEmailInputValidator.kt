/*
 * Accepts an email only if the parent's email check passes and the text has no whitespace. The
 * error is the set custom message when it is a valid string, otherwise the localized invalid-email
 * text.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

class GBEmailInputValidator : GBUIEmailInputValidator() {
    override fun isInputValid(text: String): Boolean {
        return super.isInputValid(text) && !Utils.containsWhiteSpace(text)
    }

    override fun getErrorMessage(): String {
        return if (Utils.isStringValid(mErrorMessage)) {
            mErrorMessage
        } else {
            Languages.getShopInvalidEmailError()
        }
    }
}
