package com.obvizo.gbuikit.components.dropdown.v2

import android.view.ViewTreeObserver

/**
 * Called when the user closes the popup without choosing an item: the field leaves its focused
 * state, and the selection listener hears that nothing is selected when no item is.
 */
class DropdownUserDismissListener(private val dropdown: GBUIDropdown) {
    fun onUserDismiss() {
        dropdown.manageFieldStates()
        if (!dropdown.hasItemSelected) dropdown.onItemSelectionListener?.onNothingSelected()
    }
}

/**
 * Keeps the popup over the field when the field moves on screen (e.g. when the keyboard hides).
 */
class DropdownGlobalLayoutListener(
    private val popup: GBUIDropdownPopup,
    private val dropdown: GBUIDropdown
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (!popup.isShowing) {
            dropdown.borderBackgroundView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            return
        }
        val location = IntArray(2)
        dropdown.borderBackgroundView.getLocationInWindow(location)
        if (location[1] == dropdown.dropdownOnScreenY) return
        dropdown.dropdownOnScreenY = location[1]
        val top = dropdown.externalShadowView.shadowMarginTop
        val y = when (popup.getDropdownPopupDirection()) {
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> location[1] - top
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> location[1] - top - (popup.height - dropdown.fieldHeight)
        }
        popup.update(0, y, -1, -1)
    }
}

/**
 * Once the popup is measured, places it again from the field's current position.
 */
class DropdownPopupPreDrawListener(
    private val popup: GBUIDropdownPopup,
    private val dropdown: GBUIDropdown
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        popup.contentView.viewTreeObserver.removeOnPreDrawListener(this)
        dropdown.resetPopup()
        return true
    }
}
