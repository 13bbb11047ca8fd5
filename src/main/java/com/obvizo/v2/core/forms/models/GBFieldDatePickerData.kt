/*
 * Stores a chosen date as epoch milliseconds, with -1 meaning no date, and writes it as a
 * year-month-day string keyed by the field id. initializeData seeds it from the default date in
 * Settings, and fieldData reads the milliseconds back in UTC so the calendar day matches the one
 * parsed.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class GBFieldDatePickerData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    var dateMillis: Long = -1

    init {
        initializeData()
    }

    fun initializeData() {
        // This calendar's own zone does not matter here: its time is replaced by the parsed
        // instant and only timeInMillis is read.
        val calendarObject = Calendar.getInstance()
        val currentDate = Settings.getGbsettingsSectionsFieldsDefaultdate(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        if (Utils.isStringValid(currentDate)) {
            try {
                // The default date is parsed as year-month-day at midnight UTC, as the calendar
                // gives its dates and the field shows them. A parse failure leaves dateMillis at -1.
                val sdf = SimpleDateFormat("yyyy'-'MM'-'dd")
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                calendarObject.time = sdf.parse(currentDate)
                dateMillis = calendarObject.timeInMillis
            } catch (e: Exception) {
            }
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    override val isFieldFilled: Boolean
        get() = this.dateMillis != -1L

    override val fieldData: String
        get() {
            // Reads the fields in UTC, the zone used when parsing, so the day does not shift with
            // the device's zone.
            val calendarObject = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendarObject.time = Date(dateMillis)
            return if (this.dateMillis != -1L) {
                // Calendar months start at zero and nothing is zero-padded: the fifth of March
                // becomes year-3-5, month index 2 plus one.
                val rawDateResult =
                    calendarObject[Calendar.YEAR].toString() + "-" +
                            "" + (calendarObject[Calendar.MONTH] + 1).toString() + "-" +
                            calendarObject[Calendar.DAY_OF_MONTH].toString()
                formatToJson(rawDateResult)
            } else {
                // No date still writes the key, with an empty string value.
                formatToJson("")
            }
        }

    override fun resetData() {
        dateMillis = -1L
    }

    private fun formatToJson(data: String): String {
        // No cleanQuotes here, since the value holds only digits and hyphens or is empty.
        return "\"" + fieldObjectSettings.fieldId + "\":" + "\"" + data + "\""
    }
}
