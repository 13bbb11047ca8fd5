/*
 * Keeps the configured choices of a multi-select field and the subset the user has selected, and
 * writes the selection as a JSON array keyed by the field id. Defaults are matched by index before
 * the choices may be shuffled, so they follow the order Settings gives. resetData rebuilds both
 * lists from Settings and raises shouldCleanField.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

class GBFieldCheckboxData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    /**
     * Set to true by resetData; nothing in this class sets it back to false.
     */
    var shouldCleanField: Boolean = false
    var selectedItemsList: ArrayList<String> = ArrayList()
    val choicesArray: ArrayList<String> = ArrayList()

    init {
        initializeData()
    }

    fun initializeData() {
        val choices = Settings.getGbsettingsSectionsFieldsChoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId).toList()
        val selection = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId).toList()

        choices.forEach { choicesArray.add(it) }
        // A "1" at an index marks the choice at the same index as selected by default
        for (i in selection.indices) {
            if (selection[i] == "1") {
                // Indexes the list before it is shuffled below, so each default matches the choice
                // at that position in Settings.
                selectedItemsList.add(choicesArray[i])
            }
        }

        if (Settings.getGbsettingsSectionsFieldsRandomchoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)) {
            choicesArray.shuffle()
        }
    }

    override val isFieldFilled: Boolean
        get() = selectedItemsList.isNotEmpty()

    override fun isRegexOK(): Boolean {
        return true
    }

    override val fieldData: String
        get() {
            // Selections "a" and "b" give "id":["a","b"]; no selection gives "id":[].
            var sb = "\"" + fieldObjectSettings.fieldId + "\":["
            // False means no item written yet; it turns true after the first item, so commas go
            // only between items.
            var firstElement = false
            for (itemSelected in selectedItemsList) {
                if (!firstElement) {
                    firstElement = true
                } else {
                    sb += ","
                }
                sb += formatToJson(cleanQuotes(itemSelected))
            }
            sb = "$sb]"
            return sb
        }

    override fun resetData() {
        selectedItemsList.clear()
        // Cleared before initializeData refills it, otherwise every choice would be appended a
        // second time.
        choicesArray.clear()
        initializeData()
        shouldCleanField = true
    }

    private fun formatToJson(data: String): String {
        return "\"$data\""
    }
}
