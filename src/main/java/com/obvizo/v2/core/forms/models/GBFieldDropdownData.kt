/*
 * Holds the choices of a single-select dropdown and the index of the chosen one, -1 meaning none,
 * and sends the chosen text as a quoted JSON string. Only optional fields take the default choice
 * from Settings, so required fields start unselected.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

class GBFieldDropdownData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    val elementsList: ArrayList<String> = ArrayList()
    var selectedValueIndex: Int = -1
    var shouldCleanField = false

    init {
        initializeData()
    }

    fun initializeData() {
        // resetData calls this again without clearing the list, so the guard keeps the choices
        // from being added twice.
        if (elementsList.isEmpty()) {
            elementsList.addAll(Settings.getGbsettingsSectionsFieldsChoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId))
        }

        if (!fieldObjectSettings.isRequired) {
            selectedValueIndex = Settings.getGbsettingsSectionsFieldsDefaultchoice(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    /**
     * An index beyond the list, such as a default larger than the number of choices, counts as not
     * filled and is sent as an empty string.
     */
    override val isFieldFilled: Boolean
        get() = selectedValueIndex != -1 && selectedValueIndex < elementsList.size

    override val fieldData: String
        get() = if (selectedValueIndex != -1 && selectedValueIndex < elementsList.size) {
            formatToJson(elementsList[selectedValueIndex])
        } else {
            formatToJson("")
        }

    override fun resetData() {
        // Set to -1 first so a required field ends unselected, while an optional one gets its
        // default back from initializeData.
        selectedValueIndex = -1
        initializeData()
        shouldCleanField = true
    }

    private fun formatToJson(data: String): String {
        val cleanedData = cleanQuotes(data)
        return "\"" + fieldObjectSettings.fieldId + "\":" + "\"" + cleanedData + "\""
    }
}
