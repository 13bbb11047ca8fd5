package com.obvizo.v2.core.forms.indicators

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.dialogs.GBUITimePickerDialog
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.models.GBFieldTimePickerData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GBFieldTimePickerIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) :
    GBFieldCommonIndicator<GBFieldTimePicker>(gbFieldSettings, formUIParameters) {
    init {
        // Build the field data once per indicator. updateTimeData and timeCalendar later read it
        // back as GBFieldTimePickerData, so it must be set before any cell is bound.
        fieldData = GBFieldTimePickerData(objectData)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldTimePicker {
        return GBFieldTimePicker(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldTimePicker>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        // A null holder or view leaves the cell unbound and sets no listener.
        val view = gbRecyclerViewHolder?.view ?: return
        view.initField(objectData, uiParameters)
        view.setIsLastField(mIsLastFormField)

        // display a time picker when the overlay view is tapped
        val overlayView = view.pickerDisplay.overlayView
        overlayView?.setOnClickListener {
            // hide the keyboard if necessary
            if (view.context is Activity) {
                GBUiUtils.hideSoftKeyboard(view.context as Activity)
            }

            // remove all focus on the current view parents
            GBUiUtils.removeAllParentsFocus(view)

            // create the dialog with a listener object
            val dialog = GBUITimePickerDialog(
                view.context,
                object : GBUITimePickerDialog.OnTimeSelectedListener {
                    override fun onTimeSelected(hourOfDay: Int, minute: Int) {
                        updateTimeData(hourOfDay, minute)
                        // Redraw only after the new value is stored, so the text shows the picked
                        // time.
                        refreshTimeDisplay(view.pickerDisplay)
                    }
                }
            )

            // use the current value to set the default time
            val defaultValue = timeCalendar ?: Calendar.getInstance()

            // set the default time and show the time picker dialog
            dialog.setDefaultSelectedTime(defaultValue!!.timeInMillis)
            dialog.show()
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFieldTimePicker>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val tempView = viewHolder?.view ?: return
        refreshTimeDisplay(tempView.pickerDisplay)
    }

    // update the displayed text based on the stored calendar value
    fun refreshTimeDisplay(pickerDisplay: GBTextFieldV2) {
        val tempCalendar = timeCalendar

        // format the current value and set it to the display view
        if (tempCalendar != null) {
            // A new formatter is built on every refresh from the language pattern, using the
            // default locale.
            val dateFormater = SimpleDateFormat(Languages.getGB_DATEHOUR())
            val calendarValue = dateFormater.format(Date(tempCalendar.timeInMillis))
            pickerDisplay.setText(calendarValue)
            // The error flag is cleared only when a value is shown. With no value, the text field
            // is emptied instead.
            pickerDisplay.isError = false
        } else {
            pickerDisplay.clearTextField()
        }
    }

    // update the calendar value from new hours and minutes values
    fun updateTimeData(hourOfDay: Int, minute: Int) {
        // A new selection clears any error shown for this field before the value changes.
        notifyErrorCleaned()
        val tempCalendarData = fieldData as GBFieldTimePickerData?
        if (tempCalendarData != null) {
            // Only hour and minute are replaced. The date, seconds and milliseconds keep the
            // stored value, or the current instant when none is stored. For example, picking 9:05
            // over a stored 14:30:12 gives 9:05:12.
            val calendarValue: Calendar = tempCalendarData.getCalendar() ?: Calendar.getInstance()
            tempCalendarData.updateCalendar(calendarValue)
            calendarValue[Calendar.HOUR_OF_DAY] = hourOfDay
            calendarValue[Calendar.MINUTE] = minute
            tempCalendarData.updateCalendar(calendarValue)
        }
    }

    // returns the calendar object stored as current value
    val timeCalendar: Calendar?
        get() {
            val tempField = fieldData as GBFieldTimePickerData?
            return tempField?.getCalendar()
        }

    /**
     * The click listener set in initCell writes to this indicator's data, so its view must not be
     * rebound to another field.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
