/*
 * Holds an optional time of day for a picker field, seeded from a default time string in Settings
 * that is parsed with the localized date-hour pattern. A null calendar means unset. fieldData
 * writes the hour and minute as a JSON fragment under the field id, or an empty value when unset.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import java.text.SimpleDateFormat
import java.util.Calendar

class GBFieldTimePickerData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {
    private var currentCalendar: Calendar? = null

    init {
        initializeData()
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    fun initializeData() {
        val defaultTime = Settings.getGbsettingsSectionsFieldsDefaulttime(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        // An invalid or absent default leaves the calendar as it was, which is null after
        // construction or reset.
        if (Utils.isStringValid(defaultTime)) {
            try {
                // The calendar is set before parsing. If parsing fails, the calendar is cleared
                // and the field counts as not filled.
                currentCalendar = Calendar.getInstance()
                val sdf = SimpleDateFormat(Languages.getGB_DATEHOUR())
                currentCalendar?.run {
                    time = sdf.parse(defaultTime)
                }
            } catch (_: Exception) {
                currentCalendar = null
            }
        }
    }

    override val isFieldFilled: Boolean get() {
        return currentCalendar != null
    }

    override val fieldData: String get() {
        return if (currentCalendar != null) {
            // Uses the 24-hour HOUR_OF_DAY with unpadded numbers, so 9:05 in the morning is
            // written as "9:5".
            formatToJson("${currentCalendar!![Calendar.HOUR_OF_DAY]}:${currentCalendar!![Calendar.MINUTE]}")
        } else formatToJson("")
    }

    /**
     * Clearing first means an absent or unparsable default leaves the field unset instead of
     * keeping the previously chosen time.
     */
    override fun resetData() {
        currentCalendar = null
        initializeData()
    }

    private fun formatToJson(data: String): String {
        return "\"" + this.fieldObjectSettings.fieldId + "\":\"" + data + "\""
    }

    /**
     * Keeps the caller's Calendar object itself, so later changes the caller makes to it show up
     * here.
     */
    fun updateCalendar(calendar: Calendar) {
        this.currentCalendar = calendar
    }

    fun getCalendar(): Calendar? {
        return this.currentCalendar
    }
}
