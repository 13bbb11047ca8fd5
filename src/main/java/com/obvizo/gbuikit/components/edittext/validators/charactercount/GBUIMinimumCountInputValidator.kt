/*
 * Passes text whose length is at least mValue; with mValue 3, "ab" fails and "abc" passes.
 */
package com.obvizo.gbuikit.components.edittext.validators.charactercount

open class GBUIMinimumCountInputValidator(minCharCount: Int)
    : GBUICharCountInputValidator(minCharCount) {
    public override fun isInputValid(text: String): Boolean {
        return text.length >= mValue
    }
}
