/*
 * Binds a date form field to a GBFieldDatePickerData whose dateMillis holds the chosen date; the
 * code treats -1 as no date. A tap on the text field's overlay opens a GBUICalendar preset to the
 * stored date. A picked date is stored through updateDateData and shown by refreshDateDisplay.
 * Focus then moves to the next field unless this is the form's last one. refreshCell copies the
 * last-field flag onto the view and re-renders the text from the data model.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.gbuikit.components.calendar.GBUICalendar
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker
import com.obvizo.v2.core.forms.models.GBFieldDatePickerData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import java.text.DateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class GBFieldDatePickerIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) :
    GBFieldCommonIndicator<GBFieldDatePicker>(gbFieldSettings, formUIParameters) {

    init {
        // Because fieldData is set here, the casts to GBFieldDatePickerData below hold for this
        // indicator.
        fieldData = GBFieldDatePickerData(gbFieldSettings)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldDatePicker {
        return GBFieldDatePicker(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldDatePicker>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.run {
            view?.let { field ->
                field.initField(objectData, uiParameters)
                // The click listener goes on the text field's overlay view; nothing is set when
                // dateField or its overlay is null.
                field.dateField?.let { underlyingTextField ->
                    underlyingTextField.overlayView?.setOnClickListener {
                        // clear the focus of the field's parents
                        GBUiUtils.removeAllParentsFocus(field)
                        // display focus colors on current field
                        field.dateField?.stateController?.setState(GBUITextFieldStateV2.States.FOCUS.ordinal)

                        // init up calendar
                        val gbCalendar = GBUICalendar()
                        // With no stored date (-1), the calendar is not given a date and opens on
                        // its own default.
                        if (getCurrentSelectedDate() != -1L)
                            gbCalendar.setDate(getCurrentSelectedDate())
                        (field.context as AppCompatActivity).run {
                            gbCalendar.showCalendar(supportFragmentManager, -1)
                            gbCalendar.setCalendarListener(object : GBUICalendar.OnCalendarListener {
                                override fun onDateSet(dateSet: GregorianCalendar?) {
                                    // The calendar's epoch milliseconds are stored first, and the
                                    // text is then rendered from the stored value, so the display
                                    // and the data match.
                                    updateDateData(dateSet!!.timeInMillis)
                                    refreshDateDisplay(underlyingTextField)

                                    // set next field focus if this one isn't the last of the form
                                    if (!field.isLastField)
                                        GBUiUtils.setNextFormField(field)
                                }

                                // Only the GregorianCalendar overload changes data; this overload
                                // and a cancel leave the stored date as it was.
                                override fun onDateSet(year: Int, month: Int, day: Int) {
                                    // do nothing
                                }

                                override fun onDateCanceled() {
                                    // do nothing
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFieldDatePicker>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.apply {
            view?.apply {
                // This copies the flag set through setIsLastFormField, which the calendar callback
                // reads to decide whether to move focus on.
                isLastField = this@GBFieldDatePickerIndicator.mIsLastFormField
                // refresh date text
                refreshDateDisplay(dateField)
            }
        }
    }

    /*******************************************************************************************************************
     * DATA
     ******************************************************************************************************************/

    internal fun updateDateData(dateSet: Long?) {

        // A null leaves the stored date unchanged.
        if (dateSet == null)
            return

        // update data
        fieldData?.let {
            (it as GBFieldDatePickerData).dateMillis = dateSet
        }
    }

    /**
     * Returns -1 when fieldData is null; otherwise it returns dateMillis as stored.
     */
    private fun getCurrentSelectedDate() : Long {
        var selectedDate = -1L

        if (fieldData != null) {
            fieldData?.run {
                selectedDate = (this as GBFieldDatePickerData).dateMillis
            }
        }
        return selectedDate
    }

    /*******************************************************************************************************************
     * UI
     ******************************************************************************************************************/

    internal fun refreshDateDisplay(dateField: GBTextFieldV2?) {
        dateField?.apply {
            if (getCurrentSelectedDate() != -1L) {

                val date: String
                // The default locale's date style is used with UTC, so the millis show as their
                // UTC calendar day. For example, 0 shows as January 1, 1970 in any device time
                // zone.
                val dateFormat = DateFormat.getDateInstance()
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                date = dateFormat.format(Date(getCurrentSelectedDate()))
                setText(date)
            } else {
                // With no stored date, the text is cleared, so a recycled view shows no stale
                // value.
                setText("")
            }
        }
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
