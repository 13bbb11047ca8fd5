/*
 * The parent regex validator matches input against URL_REGEX, and a failure reports the localized
 * invalid-URL message.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator
import com.obvizo.v2.core.data.languages.Languages

class GBWebsiteInputValidator : GBUIRegexInputValidator(URL_REGEX) {

    /**
     * Companion
     */
    companion object {
        private const val URL_REGEX = "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]*"
    }

    override fun getErrorMessage(): String {
        return Languages.getInvalidUrl()
    }

}
