package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.v2.core.data.languages.Languages

/**
 * GBMinimumLengthInputValidator
 *
 * @constructor Create empty G b minimum length input validator
 */
open class GBMinimumLengthInputValidator(length: Int) : GBUIInputValidator() {

    /**
     * mLength
     */
    private val mLength: Int = if (length < 0) {
        // A negative length is clamped to 0, which accepts any text.
        0
    } else {
        length
    }

    /**
     * Get error message
     * * Provides error message based on selected language
     * @return
     */
    override fun getErrorMessage(): String {
        return Languages.getFieldLengthError(mLength)
    }

    /**
     * Check if the input is valid
     *
     * @param text
     * @return
     */
    override fun isInputValid(text: String): Boolean {
        // Empty text always passes, so only short non-empty input fails. With length 3, "" and
        // "abc" pass and "ab" fails.
        return text.length.let {
            mLength.let { len ->
                it >= len || it == 0
            }
        }
    }
}
