/*
 * Keeps one selected button among the views that implement RadioButtonInterface and are added to
 * the container. Clicks and ID lookups both go through dispatchRadioButtonClick, which switches
 * the selected state and calls the listener only when the selection changes. The selected ID
 * survives reset(), so a button added again with that ID is reselected. A stored string list lets
 * callers check whether new data differs from the last data set.
 */
package com.obvizo.v2.core.common.handlers

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.R

class GBRadioGroupHandler(private val containerView: ViewGroup) {

    interface RadioButtonInterface {
        fun changeSelectState(isSelected: Boolean)
        fun getRadioButtonID(): String
    }

    fun interface RadioGroupListener {
        fun onSelectionChange(selectedRadioButton: RadioButtonInterface?)
    }

    /**
     * Kept across reset() so addRadioButton can restore the selection when the buttons are
     * rebuilt.
     */
    private var selectedID: String? = null
    private val listRadioButtons = ArrayList<RadioButtonInterface>()
    private var listData: MutableList<String> = ArrayList()

    var currentSelection: RadioButtonInterface? = null
        private set

    private var radioGroupListener: RadioGroupListener? = null

    fun setRadioGroupListener(radioGroupListener: RadioGroupListener?) { this.radioGroupListener = radioGroupListener }

    fun dispatchRadioButtonClick(radioButtonInterface: RadioButtonInterface?) {

        // Same ID as the current selection: the new instance, such as a re-added button, takes
        // over and is marked selected, but the listener is not called.
        if (currentSelection != null && currentSelection!!.getRadioButtonID().equals(radioButtonInterface?.getRadioButtonID())) {
            currentSelection = radioButtonInterface
            radioButtonInterface?.changeSelectState(true)
        } else {
            // A null argument clears the selection and still calls the listener with null.
            currentSelection?.changeSelectState(false)
            currentSelection = radioButtonInterface
            radioButtonInterface?.changeSelectState(true)
            radioGroupListener?.onSelectionChange(currentSelection)
        }

        selectedID = if (currentSelection != null) currentSelection!!.getRadioButtonID() else null
    }

    fun selectRadioButtonById(id: String?) {
        if (id != null) {
            // An ID that matches no button leaves the selection unchanged.
            listRadioButtons.forEach { if (it.getRadioButtonID() == id) { dispatchRadioButtonClick(it) } }
        } else {
            dispatchRadioButtonClick(null)
        }
    }

    fun addRadioButton(radioButton: RadioButtonInterface) {
        listRadioButtons.add(radioButton)

        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        param.topMargin = containerView.resources.getDimension(R.dimen.customer_radiobox_padding).toInt()
        // The button must also be a View, or this cast throws.
        containerView.addView(radioButton as View, param)
        if (selectedID != null && radioButton.getRadioButtonID() == selectedID) {
            dispatchRadioButtonClick(radioButton)
        }
    }

    fun reset() {
        listRadioButtons.clear()
        listData.clear()
        containerView.removeAllViews()
    }

    fun getListRadioButtons() : ArrayList<RadioButtonInterface> { return listRadioButtons }

    fun isNewDataEquals(listData : List<String>) : Boolean {
        // Compares the lists element by element in order, so the same strings in a different order
        // count as different.
        if (listData.size != this.listData.size) return false
        listData.forEachIndexed { position, item -> if (item != this.listData[position]) return false }
        return true
    }

    fun setListData(listData: MutableList<String>) { this.listData = listData }
}
