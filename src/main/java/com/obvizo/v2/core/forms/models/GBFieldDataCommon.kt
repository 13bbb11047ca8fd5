/*
 * Base for all form field models: subclasses supply the filled check, the format check, the JSON
 * fragment and the reset, and this class combines the first two into a send decision. It also
 * tracks whether the field shows an error and whether that error should be animated.
 */
package com.obvizo.v2.core.forms.models

abstract class GBFieldDataCommon(
    val fieldObjectSettings: GBFieldObjectSettings
) {

    var animateForError = false
        private set
    var isErrorState = false
        private set

    abstract val isFieldFilled: Boolean

    abstract val fieldData: String

    abstract fun isRegexOK(): Boolean

    abstract fun resetData()

    protected fun cleanQuotes(data: String): String {
        if (data.isEmpty())
            return data
        // Backslashes first, so the escaped quotes stay intact in the JSON string
        return data.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    val isFieldReadyToBeSent: Boolean
        get() {
            // A filled field must pass isRegexOK; an empty one is ready only when it is not
            // required.
            return if (isFieldFilled) {
                isRegexOK()
            } else !fieldObjectSettings.isRequired
        }

    fun setErrorState(shouldAnimateError: Boolean) {
        this.animateForError = shouldAnimateError
        this.isErrorState = true
    }

    /**
     * Clears only the animation flag, so the field stays in error state after the animation runs.
     */
    fun onAnimationProcessed() {
        this.animateForError = false
    }

    fun setNormalState() {
        this.animateForError = false
        this.isErrorState = false
    }
}
