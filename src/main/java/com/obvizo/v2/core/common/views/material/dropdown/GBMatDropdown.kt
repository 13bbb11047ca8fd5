package com.obvizo.v2.core.common.views.material.dropdown

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

/**
 * A material-styled choice among values: a spinner in a bordered box (primary colour: text and
 * border; secondary: background), whose look follows spinnerSyle.
 */
class GBMatDropdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val spinner = Spinner(context, Spinner.MODE_DROPDOWN)
    val spinnerSyle: GBUISpinnerStyle? = GBUISpinnerStyle(context)
    private var values: List<String> = emptyList()
    private var onValueSelected: ((Int) -> Unit)? = null

    var dropdownWidth: Int = LayoutParams.WRAP_CONTENT
        set(value) {
            field = value
            spinner.layoutParams = LayoutParams(value, LayoutParams.WRAP_CONTENT)
        }

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onValueSelected?.invoke(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        refreshStyle()
    }

    fun setPrimaryColor(color: GBUIColor) {
        spinnerSyle?.primaryColor = color
        refreshStyle()
    }

    fun setSecondaryColor(color: GBUIColor) {
        spinnerSyle?.secondaryColor = color
        refreshStyle()
    }

    fun setBorderType(borderType: GBUISpinnerStyle.BorderType) {
        spinnerSyle?.borderType = borderType
        refreshStyle()
    }

    /**
     * The values to choose among, the one at selectedIndex chosen; listener hears each choice.
     */
    fun setValues(values: List<String>, selectedIndex: Int, listener: (Int) -> Unit) {
        this.values = values
        onValueSelected = null
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, values)
        if (selectedIndex in values.indices) spinner.setSelection(selectedIndex, false)
        onValueSelected = listener
    }

    val selectedValue: String?
        get() = values.getOrNull(spinner.selectedItemPosition)

    private fun refreshStyle() {
        val style = spinnerSyle ?: return
        background = GradientDrawable().apply {
            setColor(style.secondaryColor.toInt())
            setStroke(2, style.primaryColor.toInt())
            cornerRadius = when (style.borderType) {
                GBUISpinnerStyle.BorderType.SQUARE -> 0f
                GBUISpinnerStyle.BorderType.SQUAREROUNDED -> 8f * resources.displayMetrics.density
                GBUISpinnerStyle.BorderType.ROUNDED -> 100f * resources.displayMetrics.density
            }
        }
    }
}
