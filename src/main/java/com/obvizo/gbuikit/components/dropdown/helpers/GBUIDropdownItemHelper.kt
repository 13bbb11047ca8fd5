package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle

/**
 * Manages the creation of views shown in the popup with every item written in the spinner value list to show to the user
 * @param dropdownStyle
 * @param context
 */
internal class GBUIDropdownItemHelper(
    private val dropdownStyle: GBUIDropdownItemStyle,
    private val context: Context
) {
    private lateinit var itemView: View

    /**
     * Create the item of the drop-down that contains the value
     * <p>
     *     Example: If a spinner contains this values (Red, Green, Blue) and "Red" is selected it will change its color and will be
     *     selected.
     * </p>
     * @param itemValue String title of the item to be created
     * @param isSelected boolean, it is use to style the selected item, for instance the background color
     * @return the item to be added in the drop-down list
     */
    fun getDropdownItemView(itemValue: String?, isSelected: Boolean): View {
        // Each call inflates a new view with no parent, so the layout root's XML layout params are
        // not applied. itemView keeps only the latest view.
        itemView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_item, null, false)
        val textItemView = itemView.findViewById<GBUITextView>(R.id.viewDropdownItemText)
        textItemView.text = itemValue ?: ""
        textItemView.setTextColor((if (isSelected)
            dropdownStyle.selectedItemColor
        else
            dropdownStyle.itemColor).toInt()
        )
        itemView.setBackgroundColor((if (isSelected)
            dropdownStyle.selectedItemBackgroundColor
        else
            dropdownStyle.itemBackgroundColor).toInt()
        )
        // This state list replaces the solid background set above. A pressed item shows
        // pressedStateItemColor. Otherwise it shows the selected or normal background.
        val drawable = StateListDrawable().apply {
            addState(
                intArrayOf(
                    android.R.attr.state_pressed
                ),
                ColorDrawable(dropdownStyle.pressedStateItemColor.toInt())
            )
            // A negative attribute matches when the view is not pressed. The first matching state
            // wins, so pressed must stay first.
            addState(
                intArrayOf(
                    -android.R.attr.state_pressed
                ),
                if (isSelected) ColorDrawable(dropdownStyle.selectedItemBackgroundColor.toInt())
                else ColorDrawable(dropdownStyle.itemBackgroundColor.toInt())
            )
        }
        itemView.background = drawable
        return itemView
    }
}
