package com.obvizo.gbuikit.components.edittext.validators.charactercount

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

/**
 * A rule on the number of characters; mValue is the count it checks against.
 */
abstract class GBUICharCountInputValidator(count: Int) : GBUIInputValidator() {
    protected val mValue: Int = count

    override fun getErrorMessage(): String = mErrorMessage
}
