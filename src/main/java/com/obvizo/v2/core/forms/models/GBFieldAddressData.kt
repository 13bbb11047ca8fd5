/*
 * Holds the parts of a postal address entered in a form field and writes them as one JSON object
 * keyed by the field id. The country is kept as a localized display name: initializeData turns the
 * configured default country code into that name, and fieldData maps the name back to a code
 * through LocalizedCountries and lowercases it. Every value passes through cleanQuotes before it
 * is quoted. The field counts as filled only when address, city, zip code and country are
 * non-empty, so address2 and state may stay empty.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings
import java.util.Locale

class GBFieldAddressData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    var addressField = ""
    var address2Field = ""
    var cityField = ""
    var stateField = ""
    var zipCodeField = ""
    /**
     * Holds the country as a display name in the device's default locale, not as a code.
     */
    var countryFieldName = ""

    init {
        initializeData()
    }

    fun initializeData() {
        val countryCode =
            Settings.getGbsettingsSectionsFieldsDefaultcountry(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        // A Locale with an empty language and only a region yields that region's name; the
        // constructor uppercases the code, so "fr" gives "France" when the default locale is
        // English.
        val defaultDisplayCountry = Locale("", countryCode).getDisplayCountry(Locale.getDefault())
        countryFieldName = defaultDisplayCountry
    }

    override val isFieldFilled: Boolean
        get() = addressField.isNotEmpty() && cityField.isNotEmpty()
                && zipCodeField.isNotEmpty() && countryFieldName.isNotEmpty()

    override fun isRegexOK(): Boolean {
        return true
    }

    override val fieldData: String
        get() {
            // A display name that LocalizedCountries cannot match is sent as an empty country
            // rather than null; any matched code is lowercased.
            val formattedCountry = countryCodeFromSelectedDropdown ?: ""
            return formatToJson(
                addressField, address2Field, cityField, stateField,
                    zipCodeField, formattedCountry
            )
        }

    /**
     * countryFieldName is left untouched, so the chosen or default country survives a reset.
     */
    override fun resetData() {
        addressField = ""
        address2Field = ""
        cityField = ""
        stateField = ""
        zipCodeField = ""
    }

    private fun formatToJson(
        address: String,
        address2: String,
        city: String,
        state: String,
        zip: String,
        countryCode: String
    ): String {
        // For field id "f1" the result has the form "f1":{"address":"…",…,"country":"fr"}, a
        // key-value pair without enclosing braces that the caller can join with other fields.
        return "\"" + fieldObjectSettings.fieldId + "\":{" +
                getKeyValueJsonFormatted("address", address) + "," +
                getKeyValueJsonFormatted("address2", address2) + "," +
                getKeyValueJsonFormatted("city", city) + "," +
                getKeyValueJsonFormatted("state", state) + "," +
                getKeyValueJsonFormatted("zipCode", zip) + "," +
                getKeyValueJsonFormatted("country", countryCode) +
                "}"
    }

    private fun getKeyValueJsonFormatted(key: String, value: String): String {
        return "\"$key\":\"${cleanQuotes(value)}\""
    }

    private val countryCodeFromSelectedDropdown: String?
        get() = LocalizedCountries.getInstance().getCodeByCountryName(countryFieldName)?.lowercase()
}
