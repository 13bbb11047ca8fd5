/*
 * Wraps the Material date picker so a caller can pick one date and hear back through a small
 * listener interface. setDate puts a selection and an opening month on a builder that lives as
 * long as this object, and showCalendar builds a themed picker from that builder, shows it and
 * registers this object for the confirm, dismiss-button and cancel events. Those events are
 * forwarded to a GBUICalendarListener, and an OnCalendarListener can be adapted into one. Because
 * the builder is shared, setDate must run before showCalendar to affect that picker, and its
 * values carry over to every later show.
 */
package com.obvizo.gbuikit.components.calendar

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentManager
import com.obvizo.gbuikit.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class GBUICalendar: MaterialPickerOnPositiveButtonClickListener<Long?>, DialogInterface.OnCancelListener, View.OnClickListener {
    private var calendarListener: GBUICalendarListener? = null
    private val DEFAULT_MATERIAL_THEME = R.style.GBUIThemeMaterialCalendar
    /**
     * Shared by every showCalendar call, so the selection and constraints set by setDate stay in
     * force for later pickers until setDate runs again.
     */
    private var materialDateBuilder = MaterialDatePicker.Builder.datePicker()
    /**
     * Stays null until showCalendar first runs, and each later call replaces it with a new picker.
     */
    private var materialDatePicker: MaterialDatePicker<Long?>? = null
    fun getMaterialDatePicker(): MaterialDatePicker<Long?>? {
        return materialDatePicker
    }

    /**
     * Replaces any earlier listener, including one set through the OnCalendarListener overload;
     * passing null stops all forwarding.
     */
    fun setCalendarListener(calendarListener: GBUICalendarListener?) {
        this.calendarListener = calendarListener
    }

    /**
     * Hands the chosen date on as a calendar and as year, month and day. The picker's selection
     * is a UTC midnight, so it is read in UTC.
     */
    fun setCalendarListener(listener: OnCalendarListener) {
        setCalendarListener(object : GBUICalendarListener {
            override fun onDateSelected(selection: Long?) {
                // A null selection gives a null calendar, which is still passed to the
                // single-argument callback.
                val date = selection?.let { GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { timeInMillis = it } }
                listener.onDateSet(date)
                // Fires only when a date exists, and the month is zero-based as in Calendar.MONTH,
                // so a selection at UTC midnight on 15 March arrives as (year, 2, 15).
                date?.let { listener.onDateSet(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }
            }

            override fun onCancel() = listener.onDateCanceled()
        })
    }

    /**
     * The millisecond value both preselects the date and picks the month the picker opens on.
     */
    fun setDate(date: Long) {
        materialDateBuilder.setSelection(date)

        // Fresh constraints on each call replace any earlier ones and hold nothing but the opening
        // month.
        val constraintsBuilderRange = CalendarConstraints.Builder()
        constraintsBuilderRange.setOpenAt(date)
        materialDateBuilder.setCalendarConstraints(constraintsBuilderRange.build())
    }

    fun showCalendar(fragmentManager: FragmentManager, materialTheme: Int?) {
        // Both null and -1 fall back to the library's default picker theme.
        var themeDate = if (materialTheme != null && materialTheme != -1)
            materialTheme
        else
            DEFAULT_MATERIAL_THEME

        // A new picker is built on every call, and the listeners below are added to that picker
        // only.
        materialDatePicker = materialDateBuilder.setTheme(themeDate)
            .build()
        materialDatePicker!!.show(fragmentManager, "Material Date Picker")

        materialDatePicker?.addOnPositiveButtonClickListener(this)
        materialDatePicker?.addOnNegativeButtonClickListener(this)
        materialDatePicker?.addOnCancelListener(this)
    }

    override fun onPositiveButtonClick(selection: Long?) {
        calendarListener?.onDateSelected(selection)
    }

    override fun onCancel(dialog: DialogInterface?) {
        calendarListener?.onCancel()
    }

    /**
     * The dismiss button is reported as a cancel, exactly like a dialog cancel, so a listener
     * cannot tell the two apart.
     */
    override fun onClick(v: View?) {
        calendarListener?.onCancel()
    }

    interface OnCalendarListener {
        fun onDateSet(dateSet: GregorianCalendar?)
        fun onDateSet(year: Int, month: Int, day: Int)
        fun onDateCanceled()
    }

    interface GBUICalendarListener {
        fun onDateSelected(selection: Long?)
        fun onCancel()
    }

}
