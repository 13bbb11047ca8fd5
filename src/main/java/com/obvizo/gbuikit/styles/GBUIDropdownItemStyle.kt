/*
 * Holds dropdown item colors for normal, selected and pressed states, each read once from color
 * resources through the given Context when the style is built and reassignable afterwards.
 */
package com.obvizo.gbuikit.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R

open class GBUIDropdownItemStyle(context: Context) {

    /**
     * ContextCompat.getColor resolves against the Context's theme at construction, so later theme
     * changes don't update these values.
     */
    var itemColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item))
    var itemBackgroundColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item_background))
    var selectedItemColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_selected_item))
    var selectedItemBackgroundColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_selected_item_background))
    var pressedStateItemColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdwon_pressed_item_background))
}
