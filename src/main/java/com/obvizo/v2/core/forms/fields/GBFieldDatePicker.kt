/*
 * Shows a date in a text field that cannot take focus, so taps reach an overlay view instead of
 * opening the keyboard. initField runs the base setup, then styles and builds the field and fills
 * its texts. It creates the overlay only once. Every method goes through dateField with safe
 * calls, so a null dateField makes them do nothing. GBFieldTimePicker reuses all of this for
 * times.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

/**
 * A date field of a form: a text field that shows the date, covered by a view that opens the
 * calendar.
 */
open class GBFieldDatePicker(context: Context?) : GBFieldCommon(context) {

    /**
     * A var and nullable, so every use goes through ?. and GBFieldTimePicker reads it with `!!`.
     */
    var dateField: GBTextFieldV2? = GBTextFieldV2(getContext())

    init {
        addView(dateField, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        dateField?.apply {
            setGBSettingsField(Settings.getGbsettingsSectionsField(fieldObjectSettings.sectionId), mIsRtl)
            build()
            title = fieldObjectSettings.displayTitle
            hint = fieldObjectSettings.placeholder
            helperText = fieldObjectSettings.instructions
            // With focus blocked, the keyboard never opens and taps fall through to the overlay.
            viewEditText.isFocusable = false
            // The null check keeps a second initField from creating another overlay.
            if (overlayView == null) initOverlayView()
        }
    }

    override fun setErrorState() {
        dateField?.isError = true
    }

    override fun setNormalState() {
        dateField?.isError = false
    }

    override fun animateFieldError() {
        dateField?.let { shake(it) }
    }

    /**
     * A picker has no keyboard action to set.
     */
    override fun manageLastField() {}
}
