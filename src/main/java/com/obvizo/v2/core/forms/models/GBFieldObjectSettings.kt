/*
 * Loads one form field's configuration from Settings, keyed by section id and field id, once at
 * construction. Outside code can read the loaded values but cannot change them, and the field data
 * classes use sectionId and fieldId from it to query their own settings.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBFieldObjectSettings(val sectionId: String, val fieldId: String) {
    var instructions: String
        private set
    private var title: String
    var placeholder: String
        private set

    var isRequired: Boolean = false
        private set
    var fieldType: SettingsConstants.FormsFieldType = SettingsConstants.FormsFieldType.UNKNOWN
        private set

    /**
     * Appends " *" to mark a required field, but only when a title exists, so an empty required
     * title stays empty rather than showing a lone asterisk.
     */
    val displayTitle: String
        get() {
            return if (isRequired && title.isNotEmpty()) {
                title + " *"
            } else title
        }

    /**
     * Values are fetched once here, so an existing instance does not see later changes in
     * Settings.
     */
    init {
        isRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldId)
        instructions = Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId)
        title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId)
        fieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId)
        placeholder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId)
    }
}
