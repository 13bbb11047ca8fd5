/*
 * A compound form field that stacks a title, five text inputs and a country dropdown, and styles
 * them from the section's settings when initField runs. The text inputs sit in a map keyed by
 * AddressFieldType, so watchers, binding, error marking and keyboard actions all find their input
 * by type rather than by view. Callers attach one TextWatcher per type and a country listener,
 * then push stored values back with bindData. setErrorState checks only the required parts.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings

/**
 * An address field of a form: street, second line, zip code, city, state and a country list.
 */
class GBFormFieldAddress(context: Context) : GBFieldCommon(context) {

    enum class AddressFieldType { ADDRESS, ADDRESS2, ZIPCODE, CITY, STATE }

    private val title = GBTextView(context)
    /**
     * associateWith keeps the enum's order, so the inputs are added below the title as ADDRESS,
     * ADDRESS2, ZIPCODE, CITY, STATE. Every type has an entry, so getValue on this map cannot
     * fail.
     */
    private val fields = AddressFieldType.values().associateWith { GBTextFieldV2(context) }
    private val country = GBDropdown(context)
    private val watchers = HashMap<AddressFieldType, TextWatcher>()

    init {
        addView(title)
        fields.values.forEach { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
        addView(country, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        val settingsField = Settings.getGbsettingsSectionsField(fieldObjectSettings.sectionId)
        title.setGBSettingsFont(Settings.getGbsettingsSectionsCheckbox(fieldObjectSettings.sectionId).headerTitleFont)
        title.text = fieldObjectSettings.displayTitle
        fields.forEach { (type, field) ->
            field.setGBSettingsField(settingsField, mIsRtl)
            field.build()
            // The second argument is the fallback used when no localized string exists, built from
            // the enum name: ZIPCODE gives "Zipcode" and ADDRESS2 gives "Address2".
            field.title = Languages.getLanguageString(when (type) {
                AddressFieldType.ADDRESS -> "GBFormAddress"
                AddressFieldType.ADDRESS2 -> "GBFormAddress2"
                AddressFieldType.ZIPCODE -> "GBFormZipCode"
                AddressFieldType.CITY -> "GBFormCity"
                AddressFieldType.STATE -> "GBFormState"
            }, type.name.lowercase().replaceFirstChar { it.uppercase() })
        }
        country.setGBSettingsField(settingsField, mIsRtl)
        country.title = Languages.getLanguageString("GBFormCountry", "Country")
        // The names come sorted in the device's language, and LocalizedCountries rebuilds them if
        // that language has changed.
        country.dropdownItemList = LocalizedCountries.getInstance().countryNames
    }

    fun setFieldTextWatcher(watcher: TextWatcher, type: AddressFieldType) {
        val editText = fields.getValue(type).viewEditText
        // The previous watcher of this type is removed first, so repeated calls replace the
        // listener. Without this, each call would stack another watcher firing on every keystroke.
        watchers[type]?.let { editText.removeTextChangedListener(it) }
        watchers[type] = watcher
        editText.addTextChangedListener(watcher)
    }

    fun setCountryListener(listener: GBUIDropdown.OnItemSelectionListener) {
        country.onItemSelectionListener = listener
    }

    fun bindData(address: String, address2: String, zipCode: String, city: String, state: String, countryName: String) {
        mapOf(AddressFieldType.ADDRESS to address, AddressFieldType.ADDRESS2 to address2, AddressFieldType.ZIPCODE to zipCode,
            AddressFieldType.CITY to city, AddressFieldType.STATE to state).forEach { (type, value) ->
            val field = fields.getValue(type)
            // Only values that differ are written, so rebinding the text the user just typed
            // leaves the field untouched.
            if (field.getText() != value) field.setText(value)
        }
        // An empty name keeps the current selection instead of clearing it.
        if (countryName.isNotEmpty() && country.selectedItem != countryName) country.setSelectedItem(countryName)
    }

    override fun setErrorState() {
        // Only street, zip code and city count as required; the second line and the state are
        // never flagged, whatever they contain.
        listOf(AddressFieldType.ADDRESS, AddressFieldType.ZIPCODE, AddressFieldType.CITY).forEach {
            fields.getValue(it).isError = fields.getValue(it).getText().isEmpty()
        }
    }

    override fun setNormalState() {
        fields.values.forEach { it.isError = false }
    }

    override fun animateFieldError() {
        shake(this)
    }

    override fun manageLastField() {
        // STATE is the last text input, so only its keyboard action changes: Done when this field
        // ends the form, Next otherwise.
        fields.getValue(AddressFieldType.STATE).viewEditText.imeOptions =
            if (isLastField) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
    }
}
