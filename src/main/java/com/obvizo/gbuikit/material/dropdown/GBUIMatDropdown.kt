/*
 * A compound view that inflates a layout holding a selection spinner, gives it an adapter and
 * registers itself as that spinner's event listener. When the spinner reports a selection,
 * onItemSelected can first mark the item as selected in the adapter and then passes the position
 * and item on to the outside listener. Open and close events are forwarded to the adapter's state.
 * Most setters write fields on the adapter's spinner style or dropdown item style objects.
 * setEnabled also dims the inner spinner.
 */
package com.obvizo.gbuikit.material.dropdown

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatSpinner

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISelectionSpinner
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISpinnerArrayAdapter
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

open class GBUIMatDropdown : RelativeLayout, GBUISelectionSpinner.OnSpinnerEventListener {
    interface OnDropdownEventListener {
        fun onItemSelected(itemPosition: Int, item: GBUIDropdownItem)
    }

    private val LAYOUT_ID = R.layout.gb_dropdown
    private var mSpinnerAdapter: GBUISpinnerArrayAdapter
    private var mGbSelectionSpinner: GBUISelectionSpinner
    /**
     * Defaults to true, so a click on an item marks it as selected in the adapter unless this is
     * turned off.
     */
    private var mAutoItemSelection = true
    /**
     * Stays null until setDropdownEventListener is called; until then selections are not reported
     * to anyone.
     */
    private var dropdownEventListener: OnDropdownEventListener? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        // The layout must be inflated and attached to this view before findViewById can find the
        // spinner. The context!! below throws if a null context was passed.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mGbSelectionSpinner = findViewById<View>(R.id.gb_selection_spinner) as GBUISelectionSpinner
        mSpinnerAdapter = GBUISpinnerArrayAdapter(context!!)
        mGbSelectionSpinner.setAdapter(mSpinnerAdapter)
        mGbSelectionSpinner.setOnSpinnerSelectedEventListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?) : this(context, null)

    /**
     * Auto selection runs before the listener is called, so the listener already sees the
     * adapter's selection changed. The !! throws if the adapter has no item at this position.
     */
    override fun onItemSelected(position: Int) {
        if (mAutoItemSelection) selectItem(position)
        dropdownEventListener?.onItemSelected(position, getItem(position)!!)
    }

    override fun onSpinnerOpened() {
        // Passes true while the dropdown is open and false once it closes.
        mSpinnerAdapter.updateState(true)
    }

    override fun onSpinnerClosed() {
        mSpinnerAdapter.updateState(false)
    }

    fun setDropdownItems(items: ArrayList<GBUIDropdownItem>) {
        mSpinnerAdapter.setItemList(items)
    }

    fun selectItem(position: Int?): Boolean {
        // Returns false without touching the adapter for a null position, a negative position, or
        // a position where getItem gives null; for example, selectItem(-1) returns false.
        if (position != null && position >= 0 && getItem(position) != null) {
            mSpinnerAdapter.setSelectedItem(getItem(position)!!)
            return true
        }
        return false
    }

    fun setSelectedValue(value: String) {
        // Passes a new item built only from the value, rather than an item looked up from the
        // list.
        mSpinnerAdapter.setSelectedItem(GBUIDropdownItem(value))
    }

    fun getItem(position: Int?): GBUIDropdownItem? {
        // Null and negative positions return null here, so the adapter is never asked for them.
        return if (position != null && position >= 0) {
            mSpinnerAdapter.getItem(position)
        } else {
            null
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mGbSelectionSpinner.setEnabled(enabled)
        // Only the spinner is dimmed, to alpha 0.4 when disabled and 1.0 when enabled; the rest of
        // the layout keeps its alpha.
        mGbSelectionSpinner.setAlpha(if (enabled) 1.0f else 0.4f)
    }

    fun setLabel(label: String) {
        mSpinnerAdapter.setLabel(label)
    }

    fun setBorderType(borderType: GBUISpinnerStyle.BorderType) {
        // This setter and the other style setters below change fields on the style objects that
        // the adapter returns.
        mSpinnerAdapter.getSpinnerStyle().borderType = borderType
    }

    fun setPrimaryColor(color: GBUIColor) {
        mSpinnerAdapter.getSpinnerStyle().primaryColor = color
    }

    fun setSecondaryColor(color: GBUIColor) {
        mSpinnerAdapter.getSpinnerStyle().secondaryColor = color
    }

    fun setItemColor(color: GBUIColor) {
        mSpinnerAdapter.getDropdownItemStyle().itemColor = color
    }

    fun setItemSelectedColor(color: GBUIColor) {
        mSpinnerAdapter.getDropdownItemStyle().selectedItemColor = color
    }

    fun setItemBackgroundColor(color: GBUIColor) {
        mSpinnerAdapter.getDropdownItemStyle().itemBackgroundColor = color
    }

    fun setSelectedItemBackgroundColor(color: GBUIColor) {
        mSpinnerAdapter.getDropdownItemStyle().selectedItemBackgroundColor = color
    }

    fun setPressedStateItemColor(color: GBUIColor) {
        mSpinnerAdapter.getDropdownItemStyle().pressedStateItemColor = color
    }

    fun setDropdownWidth(width: Int) {
        mGbSelectionSpinner.setDropDownWidth(width)
    }

    fun setArrowAnimationEnabled(enabled: Boolean) {
        mSpinnerAdapter.getSpinnerStyle().updateArrowStateEnabled = enabled
    }

    /**
     * Set the ability for the dropdown component to automatically selectItem/unselectItem items when clicking on it.
     * True if enabled, false otherwise.
     *
     * @param enabled
     */
    fun setAutoItemSelectionEnabled(enabled: Boolean) {
        mAutoItemSelection = enabled
    }

    fun setDropdownEventListener(onDropdownEventListener: OnDropdownEventListener) {
        dropdownEventListener = onDropdownEventListener
    }

    fun getSpinnerSelectorView(): AppCompatSpinner {
        return mGbSelectionSpinner
    }

    fun getSpinnerSyle(): GBUISpinnerStyle {
        return mSpinnerAdapter.getSpinnerStyle()
    }

    fun getDropdownItemStyle(): GBUIDropdownItemStyle {
        return mSpinnerAdapter.getDropdownItemStyle()
    }
}
