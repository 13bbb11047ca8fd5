/*
 * Holds the single text value of a plain form field and checks it with a rule chosen by the field
 * type. When a user is logged in, NAME and MAIL fields start with that user's display name or
 * email. isRegexOK checks mail, phone, website and number formats, and every other type passes.
 * fieldData writes the value as one quoted JSON string, turning a decimal comma into a point for
 * numbers.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.SettingsConstants

class GBFieldClassicData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    var fieldContent = ""

    init {
        initializeData()
    }

    fun initializeData() {
        // Logged-out users keep the initial empty string; for a logged-in user every other type is
        // set to empty.
        if (GBApiUserManager.instance().isLoggedIn) {
            when (fieldObjectSettings.fieldType) {
                SettingsConstants.FormsFieldType.NAME -> fieldContent = GBAppUser.instance().displayName
                SettingsConstants.FormsFieldType.MAIL -> fieldContent = GBAppUser.instance().email
                else -> fieldContent = ""
            }
        }
    }

    override fun isRegexOK(): Boolean {
        return when (fieldObjectSettings.fieldType) {
            SettingsConstants.FormsFieldType.MAIL ->
                Utils.isRegexValid(fieldContent, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")

            // Accepts only digits, spaces and the symbols , . - ( ) + * #, so "+33 (0)1-23.45"
            // passes and any letter fails.
            SettingsConstants.FormsFieldType.PHONE ->
                Utils.isRegexValid(fieldContent, "^[0-9,. \\-()+*#]+$")

            // Requires an http or https scheme in any letter case, or a leading www, followed by
            // characters other than spaces, quotes, brackets and similar punctuation.
            SettingsConstants.FormsFieldType.WEBSITE ->
                Utils.isRegexValid(
                    fieldContent,
                    "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*[^\\. ,'\">\\]\\)\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*"
                )

            SettingsConstants.FormsFieldType.NUMBER -> {
                // The comma is swapped for a point so "3,5" parses as 3.5, the same swap fieldData
                // makes, so the checked text is the sent text. Any parse exception, including on
                // empty text, fails the check.
                val valueToTest = fieldContent.replace(",", ".")
                try {
                    valueToTest.toFloat()
                    true
                } catch (e: Exception) {
                    false
                }
            }

            else -> true
        }
    }

    override val isFieldFilled: Boolean
        get() = fieldContent.isNotEmpty()

    override val fieldData: String
        get() {
            val data: String
            when (fieldObjectSettings.fieldType) {
                // For NUMBER, "12,5" is sent as "12.5".
                SettingsConstants.FormsFieldType.NUMBER ->
                    data = formatToJson(fieldContent.replace(",", "."))

                else ->
                    data = formatToJson(fieldContent)
            }
            return data
        }

    override fun resetData() {
        fieldContent = ""
    }

    private fun formatToJson(data: String): String {
        val cleanedData = cleanQuotes(data)
        // Gives "id":"value", with backslashes and quotes in the value escaped.
        return "\"" + fieldObjectSettings.fieldId + "\":" + "\"" + cleanedData + "\""
    }
}
