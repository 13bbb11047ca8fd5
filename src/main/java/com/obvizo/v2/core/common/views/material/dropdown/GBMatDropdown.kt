package com.obvizo.v2.core.common.views.material.dropdown

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.material.dropdown.GBUIMatDropdown
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

/**
 * A material-styled choice among values: the UI kit's dropdown, whose closed box (chosen value,
 * arrow, border, padding) follows spinnerSyle, given a list of values and a listener of each choice.
 */
class GBMatDropdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBUIMatDropdown(context, attrs, defStyleAttr) {

    val spinner: Spinner get() = getSpinnerSelectorView()
    @get:JvmName("spinnerSyle")
    val spinnerSyle: GBUISpinnerStyle? get() = getSpinnerSyle()
    private var onValueSelected: ((Int) -> Unit)? = null

    /** The closed box's width (the UI kit's setDropdownWidth sets the opened list's). */
    var dropdownWidth: Int = LayoutParams.WRAP_CONTENT
        @JvmName("setBoxWidth")
        set(value) {
            field = value
            spinner.layoutParams = LayoutParams(value, LayoutParams.WRAP_CONTENT)
        }

    init {
        setDropdownEventListener(object : OnDropdownEventListener {
            override fun onItemSelected(itemPosition: Int, item: GBUIDropdownItem) {
                onValueSelected?.invoke(itemPosition)
            }
        })
    }

    /**
     * The values to choose among, the one at selectedIndex chosen; listener hears each choice.
     */
    fun setValues(values: List<String>, selectedIndex: Int, listener: (Int) -> Unit) {
        onValueSelected = null
        setDropdownItems(ArrayList(values.map { GBUIDropdownItem(it) }))
        if (selectedIndex in values.indices) spinner.setSelection(selectedIndex)
        onValueSelected = listener
    }
}
