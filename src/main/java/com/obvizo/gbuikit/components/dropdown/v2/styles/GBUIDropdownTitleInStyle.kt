package com.obvizo.gbuikit.components.dropdown.v2.styles

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle

/**
 * The only difference from GBUITextFieldTitleInStyle is that
 * the EditText has no focus delay
 */
class GBUIDropdownTitleInStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldTitleInStyle(view, fieldStyle) {

    /**
     * Runs after super.initStyle(), so this zero overrides any focus delay set there and focus
     * changes apply immediately.
     */
    override fun initStyle() {
        super.initStyle()

        view.simpleEditText.setOnFocusDelay(0)
    }
}
