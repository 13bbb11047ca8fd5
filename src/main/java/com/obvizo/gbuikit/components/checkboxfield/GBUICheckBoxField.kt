/*
 * A RelativeLayout that inflates a layout holding a LinearLayout container and shows one CheckBox
 * per string in checkBoxItemList. Building each box and wiring its check events to checkListener
 * are handed to the viewStyle object. Assigning a new list clears the container and rebuilds it
 * through that style. Checked state lives only in the CheckBox children, so selectItem and
 * getListItemsSelected work by walking the container. Every constructor inflates the layout before
 * it assigns the Outlined style, so the container is there before any box can be generated.
 */
package com.obvizo.gbuikit.components.checkboxfield

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.children
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldOutlinedStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

open class GBUICheckBoxField : RelativeLayout {
    /**
     * Read by the style's change handler at each toggle, so a listener set after the boxes are
     * built still gets called; null means no callback.
     */
    var checkListener: OnCheckedListener? = null

    /**
     * A CheckBoxFieldStyle extending GBUIBaseStyle manages all the view properties related to its chosen style.
     * This value are set by default to the Outlined style
     */
    var viewStyle: GBUICheckBoxFieldStyle? = null
        set(checkBoxFieldStyle) {
            field = checkBoxFieldStyle
            checkBoxFieldStyle?.init()
        }

    /**
     * Only assigning a whole new list reaches this setter and rebuilds the boxes; calling add on
     * the current list changes no views.
     */
    var checkBoxItemList = ArrayList<String>()
        set(value) {
            field = value
            generateCheckboxes()
        }

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    fun generateCheckboxes() {
        // The container is cleared first so repeated calls do not duplicate boxes, and with a null
        // viewStyle it ends up empty.
        getCheckBoxGroupView().removeAllViews()
        checkBoxItemList.forEach {
            viewStyle?.buildCheckBoxItem(context, it)
        }
    }


    fun getCheckBoxGroupView(): LinearLayout {
        return findViewById<LinearLayout>(R.id.checkboxes_field_container)
    }

    fun selectItem(text: String) {
        for (child in getCheckBoxGroupView().children) {
            if (child !is CheckBox)
                continue
            // Only the first box whose text matches is checked, and other boxes are left as they
            // are. Checking a box fires the style's change handler and so checkListener.
            if (child.text == text) {
                child.isChecked = true
                break
            }
        }
    }

    /**
     * Returns the labels in container order, or an empty list when nothing is checked.
     */
    fun getListItemsSelected(): ArrayList<String> {
        var selectedItems = ArrayList<String>()
        for (child in getCheckBoxGroupView().children) {
            if (child is CheckBox && child.isChecked)
                selectedItems.add(child.text.toString())
        }
        return selectedItems
    }

    fun setCheckChangeListener(checkListener: OnCheckedListener?) {
        this.checkListener = checkListener
    }

    interface OnCheckedListener {
        fun onCheckedChanged(checkBox: CheckBox)
    }

}
