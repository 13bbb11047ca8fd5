/*
 * Base for checkbox field styles, which builds every CheckBox the field asks for. Each box gets a
 * state-list button drawable from two subclass hooks, a font that changes when it is checked,
 * margins and start padding. It is then added to the field's container. initStyle rebuilds all
 * boxes and sets the container's layout direction from the field alignment. Subclasses supply only
 * the checked and unchecked drawables and the default unselected color.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.setFont

abstract class GBUICheckBoxFieldStyle (
    view: GBUICheckBoxField,
    internal val style: GBUISelectionBoxStyle) : GBUIBaseStyle<GBUICheckBoxField>(view) {
    companion object{
        private val TAG = GBUICheckBoxFieldStyle::class.java.simpleName
    }

    override fun initLayout() {}


    /**
     * Rebuilding first makes the boxes use the current style, and the layout direction set after
     * it applies to the boxes that were just made.
     */
    override fun initStyle() {
        view.generateCheckboxes()
        when (style.fieldAlignment) {
            // The boxes inherit the container's direction, so with RIGHT each box sits to the
            // right of its text.
            GBUIFieldStyle.FieldAlignment.LEFT -> view.getCheckBoxGroupView().layoutDirection = View.LAYOUT_DIRECTION_LTR
            GBUIFieldStyle.FieldAlignment.RIGHT -> view.getCheckBoxGroupView().layoutDirection = View.LAYOUT_DIRECTION_RTL
            else -> Unit
        }
    }

    fun buildCheckBoxItem(context: Context, text: String) {
        val margin = context.resources.getDimension(R.dimen.gb_checkbox_margin_size) / context.resources.displayMetrics.density
        val checkbox = CheckBox(context)
        checkbox.text = text
        // The box height in dp becomes a pixel size that is used for both width and height, so the
        // button is always square.
        checkbox.buttonDrawable = createCheckboxDrawable(context, GBUiUtils.convertDpToPixel(style.boxDimension.height, context))

        // With no font in the style, a default font is used whose color is the checkbox text color
        // resource.
        val normalFont: GBUIFont = style.font?: GBUIFont(
            color = GBUIColor(ContextCompat.getColor(context, R.color.checkbox_text_color))
        )
        checkbox.setFont(normalFont)

        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // A checked box uses the selected-state font, or a default GBUIFont if that is
                // null, and unchecking returns it to normalFont.
                checkbox.setFont(style.selectedState.font ?: GBUIFont())
            } else {
                checkbox.setFont(normalFont)
            }
            GBUILog.d(TAG, "On check changed for \"${checkbox.text}\". Is checked: " + isChecked)
            // The field's listener is looked up at each change, not when the box is built.
            view.checkListener?.onCheckedChanged(checkbox)
        }

        val checkparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        checkparams.topMargin = margin.toInt()
        checkparams.bottomMargin = checkparams.topMargin
        checkbox.layoutParams = checkparams
        // 12dp of start padding separates the button from its text and follows the layout
        // direction.
        checkbox.setPaddingRelative(GBUiUtils.convertDpToPixel(12, context), 0, 0, 0)
        view.getCheckBoxGroupView().addView(checkbox)
    }

    private fun createCheckboxDrawable(c: Context, size: Int): StateListDrawable {
        val checkboxSelector = StateListDrawable()
        // Each color falls back to a default when the style leaves it null, and for the unselected
        // color the subclass provides that default.
        val selectedColor: GBUIColor = style.selectedState.color ?: GBUIColor(ContextCompat.getColor(c, R.color.checkbox_selected_color))
        val unselectedColor: GBUIColor = style.color ?: GBUIColor(getDefaultUnselectedColor(c))

        // StateListDrawable uses the first state that matches, and the empty set matches every
        // state, so the checked entry must be added before it.
        checkboxSelector.addState(intArrayOf(android.R.attr.state_checked), createFieldCheckboxOnStateDrawable(c, selectedColor.toInt(), size))
        checkboxSelector.addState(intArrayOf(), createFieldCheckboxOffStateDrawable(c, unselectedColor.toInt(), size))
        return checkboxSelector
    }

    abstract fun getDefaultUnselectedColor(context: Context): Int

    abstract fun createFieldCheckboxOnStateDrawable(c: Context, onColor: Int, size: Int): Drawable

    abstract fun createFieldCheckboxOffStateDrawable(c: Context, offColor: Int, size: Int): GradientDrawable
}
