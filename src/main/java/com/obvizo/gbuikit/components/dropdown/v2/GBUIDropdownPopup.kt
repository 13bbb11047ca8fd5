/*
 * Builds a focusable PopupWindow whose content is a vertical LinearLayout holding a
 * GBUIDropdownPopupField copied from the dropdown (title, hint, selected text and a matching
 * title-in or title-out style) and a RecyclerView of fixed height. The direction picks the order:
 * field then list for top to bottom, list then field otherwise. A dismissal reaches the user
 * dismiss listener only when onOptionSelected has not set optionSelected first.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle

/**
 * The open list of a GBUIDropdown: a copy of the field, shown where the field stands, with the
 * list of items below it (or above it when the list opens upward).
 */
class GBUIDropdownPopup(
    context: Context,
    dropdown: GBUIDropdown,
    noItemSelected: Boolean,
    private val direction: DropdownPopupDirection,
    listHeight: Float,
    selectedPosition: Int,
    itemHeight: Int
) : PopupWindow(context) {

    enum class DropdownPopupDirection { DROPDOWN_TOP_TO_BOTTOM, DROPDOWN_BOTTOM_TO_TOP }

    private val recyclerView = RecyclerView(context)
    private var userDismissListener: DropdownUserDismissListener? = null
    private var optionSelected = false

    init {
        val field = GBUIDropdownPopupField(context).apply {
            initWithTransitions = noItemSelected
            title = dropdown.title
            hint = dropdown.hint
            text = dropdown.selectedItem
            dropdown.viewStyle?.let {
                // Any style that is not title-in becomes title-out; either is rebuilt on the popup
                // field around the dropdown's own field style.
                viewStyle = if (it is GBUIDropdownTitleInStyle) GBUIDropdownTitleInStyle(this, it.fieldStyle)
                else GBUIDropdownTitleOutStyle(this, it.fieldStyle)
            }
            // A click on the field's overlay closes the popup; with optionSelected still false
            // this counts as a user dismissal.
            overlayView.setOnClickListener { dismiss() }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Negative positions skip scrolling, so the list starts at its first row.
        if (selectedPosition >= 0) recyclerView.scrollToPosition(selectedPosition)
        // The height is truncated toward zero, e.g. 240.7 px gives 240 px.
        val listParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight.toInt())
        val fieldParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (direction == DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM) {
                addView(field, fieldParams)
                addView(recyclerView, listParams)
            } else {
                addView(recyclerView, listParams)
                addView(field, fieldParams)
            }
        }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // Being focusable lets the popup take key events such as back, which also dismisses it.
        isFocusable = true
        // A positive itemHeight sets the list's minimum height; 0 or less leaves it unset.
        if (itemHeight > 0) recyclerView.minimumHeight = itemHeight
        // Dismissals after onOptionSelected skip the listener; this class never clears the flag.
        setOnDismissListener { if (!optionSelected) userDismissListener?.onUserDismiss() }
    }

    fun setOnUserDismissListener(listener: DropdownUserDismissListener) {
        userDismissListener = listener
    }

    /**
     * Returns the same list every time; the nullable type never holds null here.
     */
    fun getPopupRecyclerView(): RecyclerView? = recyclerView

    /** Closes the popup after an item was chosen, without telling the user dismiss listener */
    fun onOptionSelected() {
        // The flag must be set before dismiss(), because dismiss runs the dismiss listener that
        // reads it.
        optionSelected = true
        dismiss()
    }

    fun getDropdownPopupDirection(): DropdownPopupDirection = direction
}
