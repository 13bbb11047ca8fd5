/*
 * Wraps the platform TimePickerDialog so callers receive only the picked hour (0 to 23) and minute
 * through OnTimeSelectedListener. It opens at 00:00 in the device's 12 or 24 hour format.
 */
package com.obvizo.v2.core.common.dialogs

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar

/**
 * A time picker dialog; the chosen hour and minute go to the listener.
 */
class GBUITimePickerDialog(context: Context, listener: OnTimeSelectedListener) :
    TimePickerDialog(context, { _, hourOfDay, minute -> listener.onTimeSelected(hourOfDay, minute) }, 0, 0,
        DateFormat.is24HourFormat(context)) {

    interface OnTimeSelectedListener {
        fun onTimeSelected(hourOfDay: Int, minute: Int)
    }

    // Calendar.getInstance uses the default time zone, so the wheels show the local hour of
    // timeMillis.
    fun setDefaultSelectedTime(timeMillis: Long) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        updateTime(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
    }
}
