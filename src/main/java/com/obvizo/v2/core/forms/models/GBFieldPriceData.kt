/*
 * Holds a free-text price entry and writes it as a quoted JSON key/value fragment under the field
 * id, with comma decimal separators turned into dots.
 */
package com.obvizo.v2.core.forms.models

class GBFieldPriceData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    var fieldContent : String
    init {
        this.fieldContent = ""
        initializeData()
    }

    /**
     * Valid only when the text, with commas turned into dots, parses as a Float: "3,50" passes as
     * 3.50, while "1,000.5" becomes "1.000.5" and fails.
     */
    override fun isRegexOK(): Boolean {
        try {
            this.fieldContent.replace(",", ".").toFloat()
            return true
        }catch (e: java.lang.Exception) {
            return false
        }
    }

    override val isFieldFilled: Boolean get() {
        return this.fieldContent.isNotEmpty()
    }

    override val fieldData: String get() {
        return formatToJson(this.fieldContent.replace(",", "."))
    }

    override fun resetData() {
        this.fieldContent = ""
    }

    fun initializeData() {
    }

    private fun formatToJson(data: String): String {
        return "\"" + this.fieldObjectSettings.fieldId + "\":\"" + data + "\""
    }
}
