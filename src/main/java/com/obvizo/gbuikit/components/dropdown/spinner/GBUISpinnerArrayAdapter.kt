/*
 * Supplies a spinner with GBUIDropdownItem entries from its own itemsList rather than from
 * ArrayAdapter's storage. The closed view always shows the text of selectedItem, whatever position
 * the spinner asks for. Each open row is built by GBUIDropdownItemHelper and flagged as selected
 * by a case-insensitive match on value. The helper behind the most recently attached closed view
 * is kept so that updateState can rotate its arrow; until such a view is attached, updateState
 * does nothing.
 */
package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.helpers.GBUIDropdownItemHelper
import com.obvizo.gbuikit.components.dropdown.helpers.GBUISpinnerHelper
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

class GBUISpinnerArrayAdapter : ArrayAdapter<GBUIDropdownItem>{

    //Components
    private val dropdownItemStyle = GBUIDropdownItemStyle(context)
    private val spinnerStyle = GBUISpinnerStyle(context)
    fun getDropdownItemStyle() = dropdownItemStyle
    fun getSpinnerStyle() = spinnerStyle
    private var spinnerHelper: GBUISpinnerHelper? = null
    private var selectedItem = GBUIDropdownItem("")
    private var itemsList = ArrayList<GBUIDropdownItem>()
    private var label = ""

    //Constructor
    constructor(context: Context) : super(context, R.layout.gb_dropdown_selected_item){
        this.setDropDownViewResource(R.layout.gb_dropdown_item)
    }

    // Methods
    fun setLabel(value : String?){
        // A null value leaves both label and selection unchanged. A non-null value replaces the
        // current selection with an item that holds only that text.
        if(value != null) {
            this.selectedItem = GBUIDropdownItem(value)
            this.label = value
        }
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        //Customize closed state
        val helper = GBUISpinnerHelper(spinnerStyle, context)
        val selectedValue = selectedItem.value
        // The position is ignored, so the closed view shows whatever setLabel or setSelectedItem
        // stored last.
        val view = helper.getSpinnerView(parent, selectedValue)!!
        // Only the view that is actually shown gets attached; measured views are not.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The spinner may also call getView just to measure, so only the helper whose view
                // actually reaches the window is kept for updateState.
                spinnerHelper = helper
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })
        return view
    }
    public fun  updateState(isOpen : Boolean){
        val arrowImageView = spinnerHelper?.getArrowImageView()
        if(arrowImageView == null)
            return // If no image don't do anything
        // When enabled, the arrow is rotated to 180 degrees while the list is open and back to 0
        // when it closes.
        if(spinnerStyle.updateArrowStateEnabled){
            if(isOpen){
                spinnerHelper!!.getArrowImageView()!!.rotation = 180.0f
            }
            else{
                spinnerHelper!!.getArrowImageView()!!.rotation = 0.0f
            }
        }

    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        //Customize opened state
        val isSelected = if(itemsList.size == 0 || getItem(position) == null) false else selectedItem.value.equals(getItem(position)!!.value,true)
        val dropdownItemHelper = GBUIDropdownItemHelper(dropdownItemStyle, context)
        return dropdownItemHelper.getDropdownItemView(getItem(position)?.value ?: "", isSelected)
    }
    fun setItemList(items : ArrayList<GBUIDropdownItem>?){
        if(items != null){
            itemsList.clear()
            itemsList.addAll(items)
        }
        notifyDataSetChanged()
    }
    fun setSelectedItem(selectedItem: GBUIDropdownItem){
        this.selectedItem = selectedItem
        notifyDataSetChanged()
    }
    override fun getCount(): Int {
        // An empty list still reports one row, so the spinner has something to draw; getItem(0)
        // then returns null.
        return if(itemsList.size == 0) 1 else itemsList.size
    }
    override fun getItem(position: Int): GBUIDropdownItem? { // optional because can return null if list are empty
        return if (itemsList.size > 0 && position < count) itemsList[position] else null;
    }
}
