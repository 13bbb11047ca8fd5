/*
 * Base style for GBUIRadioField: initStyle rebuilds every button from the field's string list and
 * mirrors the group for right alignment. buildRadioButton makes one RadioButton per text, with a
 * fresh view id, a state drawable from the subclass's on and off drawables, and fonts that switch
 * on check, then appends it to the group. Subclasses supply only the default unselected colour and
 * the two drawables.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.setFont

/**
 * Base for radio-field looks; subclasses draw the checked and unchecked button.
 */
abstract class GBUIRadioFieldStyle(view: GBUIRadioField, internal val style: GBUISelectionBoxStyle) :
    GBUIBaseStyle<GBUIRadioField>(view) {

    override fun initLayout() {}

    override fun initStyle() {
        view.generateRadioButtons()
        // Right-to-left direction puts each button's circle and text on the right side.
        view.radioGroup.layoutDirection =
            if (style.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    fun buildRadioButton(context: Context, text: String) {
        // The box height in dp becomes the drawable size in px for both states.
        val size = GBUiUtils.convertDpToPixel(style.boxDimension.height, context)
        val selected = style.selectedState.color ?: GBUIColor(ContextCompat.getColor(context, R.color.checkbox_selected_color))
        val unselected = style.color ?: GBUIColor(getDefaultUnselectedColor(context))
        val normalFont = style.font ?: GBUIFont(GBUIColor(ContextCompat.getColor(context, R.color.checkbox_text_color)))
        val radio = RadioButton(context).apply {
            // A generated id lets radioGroup.check and checkedRadioButtonId find this button.
            id = View.generateViewId()
            this.text = text
            buttonDrawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_checked), createOnStateDrawable(selected.toInt(), size))
                // The empty state set matches every state, so it must be added after the checked
                // state or it would always win.
                addState(intArrayOf(), createOffStateDrawable(unselected.toInt(), size))
            }
            setFont(normalFont)
            // When checked with no selected font, a default GBUIFont is used rather than the
            // normal font.
            setOnCheckedChangeListener { _, isChecked -> setFont(if (isChecked) style.selectedState.font ?: GBUIFont() else normalFont) }
            setPaddingRelative(GBUiUtils.convertDpToPixel(12, context), 0, 0, 0)
        }
        // Half the margin resource above and below, so two neighbouring buttons are a full margin
        // apart.
        val margin = context.resources.getDimensionPixelSize(R.dimen.gb_checkbox_margin_size) / 2
        view.radioGroup.addView(radio, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = margin
            bottomMargin = margin
        })
    }

    abstract fun getDefaultUnselectedColor(context: Context): Int

    abstract fun createOnStateDrawable(onColor: Int, size: Int): Drawable

    abstract fun createOffStateDrawable(offColor: Int, size: Int): Drawable
}
