/*
 * Wraps one GBDropdown in the common field cell and styles it from the section's settings.
 * initField replaces the dropdown's selection listener with one that still calls the previous
 * listener. It then tells onDropdownChoiceListener, so the dropdown's own handling and the form's
 * both run. Error state and shake act on the dropdown itself.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.view.View
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

/** A drop-down list field of a form; the choice made goes to onDropdownChoiceListener. */
class GBFieldDropdown(context: Context?) : GBFieldCommon(context) {

    val dropdown = GBDropdown(getContext())
    /**
     * Can be set before or after initField, because the wrapper reads it at the moment a selection
     * happens.
     */
    var onDropdownChoiceListener: GBUIDropdown.OnItemSelectionListener? = null

    init {
        addView(dropdown, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        dropdown.setGBSettingsField(Settings.getGbsettingsSectionsField(fieldObjectSettings.sectionId), mIsRtl)
        dropdown.title = fieldObjectSettings.displayTitle
        dropdown.hint = fieldObjectSettings.placeholder
        dropdown.helperText = fieldObjectSettings.instructions
        // The listener the dropdown already had is saved so that replacing it does not drop that
        // behaviour.
        val feedback = dropdown.onItemSelectionListener
        dropdown.onItemSelectionListener = object : GBUIDropdown.OnItemSelectionListener {
            override fun onItemSelected(position: Int, item: String, view: View?) {
                // The saved listener runs first, then the form's listener, each with the same
                // position, item and view.
                feedback?.onItemSelected(position, item, view)
                onDropdownChoiceListener?.onItemSelected(position, item, view)
            }

            // Only the form's listener hears about an empty selection.
            override fun onNothingSelected() {
                onDropdownChoiceListener?.onNothingSelected()
            }
        }
    }

    override fun setErrorState() {
        dropdown.setError(true)
    }

    override fun setNormalState() {
        dropdown.setError(false)
    }

    override fun animateFieldError() {
        shake(dropdown)
    }

    /**
     * A dropdown opens no keyboard, so there is no action to set.
     */
    override fun manageLastField() {}
}
