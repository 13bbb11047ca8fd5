/*
 * Keeps a single-choice field's options and the index of the selected one, both loaded from
 * Settings, optionally shuffled, and written as a JSON fragment holding the chosen text. The
 * selection is an index into choicesArray, so any reordering must map it again, as initializeData
 * does after shuffling.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

import java.util.Collections

class GBFieldRadioData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    private var choicesArray: ArrayList<String> = arrayListOf()
    /**
     * -1 means nothing is selected. The default from Settings may also fall outside the list, and
     * isFieldFilled and fieldData treat that as unselected too.
     */
    private var selectedChoice: Int = -1

    init {
        initializeData()
    }

    fun getChoicesArray(): ArrayList<String> {
        return choicesArray
    }

    fun getSelectedChoice(): Int {
        return selectedChoice
    }

    override val isFieldFilled: Boolean get() {
        return selectedChoice in choicesArray.indices
    }

    override val fieldData: String get() {
        if (choicesArray.isNotEmpty() && selectedChoice != -1 && selectedChoice < choicesArray.size) {
            val selectedChoiceValue = choicesArray[selectedChoice]
            return formatToJson(selectedChoiceValue)
        }
        return formatToJson("")
    }

    /**
     * Selects by text. A value missing from the list sets -1 through indexOf and clears the
     * selection, while null leaves the selection unchanged. With duplicate choices the first match
     * wins.
     */
    fun updateSelectedChoice(selectedChoiceValue: String?) {
        selectedChoiceValue?.let { value ->
            selectedChoice = choicesArray.indexOf(value)
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    /**
     * Rebuilds everything from Settings, so a shuffled field gets a new order and its default
     * choice back.
     */
    override fun resetData() {
        choicesArray = arrayListOf()
        selectedChoice = -1
        initializeData()
    }

    fun initializeData() {
        val choices = Settings.getGbsettingsSectionsFieldsChoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        selectedChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)

        choicesArray = arrayListOf()
        for(choice in choices) {
            choicesArray.add(choice)
        }

        // The default is stored as an index, so its text is captured before shuffling and looked
        // up again afterwards: default 0 on [A, B, C] shuffled to [C, A, B] becomes 1.
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)) {
            val selectedChoiceValue: String? = if (selectedChoice != -1 && selectedChoice < choicesArray.size) {
                choicesArray[selectedChoice]
            } else null

            Collections.shuffle(choicesArray)

            selectedChoiceValue?.let { value ->
                for ((index, element) in choicesArray.withIndex()) {
                    if (value.contentEquals(element)) {
                        selectedChoice = index
                        break
                    }
                }
            }
        }
    }

    private fun formatToJson(data: String): String {
        return "\"" + this.fieldObjectSettings.fieldId + "\":\"" + cleanQuotes(data) + "\""
    }
}
