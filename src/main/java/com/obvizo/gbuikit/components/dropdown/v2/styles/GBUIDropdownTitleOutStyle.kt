/*
 * Sizes the dropdown's title-out field from the style's field dimension. The inner edit text gets
 * a fixed pixel height, or wraps its content when no height is set. With a fixed height, the text
 * and the hint get matching top and bottom padding so the text sits centred. The view from
 * view.editText gets side padding from innerHPadding.
 */
package com.obvizo.gbuikit.components.dropdown.v2.styles

import android.view.ViewGroup
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIDropdownTitleOutStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldTitleOutStyle(view, fieldStyle) {
    /**
     * Sizes come from fieldStyle.fieldDimension, not from newFieldDimension.
     */
    override fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension?) {
        val hintView = view.hintView
        val editText = view.simpleEditText
        val editTextInvisible = view.editText
        val editTextLayoutParams = editText.layoutParams

        // A height of 0 or less falls back to WRAP_CONTENT, which is negative, so the centring
        // step below is skipped.
        val inputFieldHeight = if (fieldStyle.fieldDimension.fieldSize.height > 0) GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.fieldSize.height, view.context) else ViewGroup.LayoutParams.WRAP_CONTENT
        val childPadding = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerHPadding, view.context)

        // Clearing the minimum height keeps it from pushing the view above the fixed height set
        // next.
        editText.minimumHeight = 0

        editTextLayoutParams.height = inputFieldHeight

        if (inputFieldHeight > 0) {
            // Center the text vertically inside the field height
            val verticalPadding = (inputFieldHeight - GBUiUtils.getTextDimensions(view.context, view.text, GBUiUtils.getAppliedFont(editText)).h) / 2
            // Example: a 120 px field with text measuring 40 px gives (120 - 40) / 2 = 40 px top
            // and bottom, and integer division drops an odd pixel. The hint gets the same padding
            // so it lines up with the text.
            editText.setPadding(editText.paddingLeft, verticalPadding, editText.paddingRight, verticalPadding)
            hintView.setPadding(hintView.paddingLeft, verticalPadding, hintView.paddingRight, verticalPadding)
        }
        // Only left and right padding change here; top and bottom keep their current values.
        editTextInvisible.setPadding(childPadding, editTextInvisible.paddingTop, childPadding, editTextInvisible.paddingBottom)
    }
}
