package com.obvizo.v2.core.forms.fields

import android.content.Context
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2

/**
 * A time field of a form: a text field that shows the time, covered by a view that opens the
 * time picker.
 */
class GBFieldTimePicker(context: Context?) : GBFieldDatePicker(context) {
    val pickerDisplay: GBTextFieldV2 get() = dateField!!
}
