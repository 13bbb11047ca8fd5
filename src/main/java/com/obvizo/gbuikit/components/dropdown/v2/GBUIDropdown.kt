/*
 * A text field that acts as a read-only selector. Tapping its overlay measures the row and list
 * heights and chooses whether the list opens below or above the field. It then builds a popup
 * whose adapter lists dropdownItemList and shows it at the field's window position. A tapped row
 * flows back through the adapter callback into setSelectedItem, selectedItemPosition and
 * onItemSelectionListener. Order matters: calculateRecyclerItemHeight sets dropdownItemHeight and
 * fieldHeight, which the list-height and direction steps read, and the direction step may shrink
 * dropdownListHeight before the popup is sized.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUIDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBUITextField(context, attrs, defStyleAttr) {

    companion object {
        val TAG: String = GBUIDropdown::class.java.simpleName
    }

    // Float is measured in pixels
    var dropdownListHeight: Float = 0f
    /**
     * True only when the current text equals an entry of dropdownItemList; its negation is passed
     * to each new popup.
     */
    var hasItemSelected = false
    var onItemSelectionListener: OnItemSelectionListener? = null
    var dropdownItemList: ArrayList<String> = arrayListOf()

    /**
     * -1 means no entry matches the text; otherwise an index into dropdownItemList.
     */
    var selectedItemPosition: Int = -1
        private set

    // variable which keeps axis Y dropdown related to current screen
    internal var dropdownOnScreenY = -1

    /**
     * Border width in dp taken from the style; converted to pixels wherever it is used.
     */
    private var dropdownBorderSize: Int = 0
    /**
     * Pixel height of one list row: the edit text height minus both borders, never below 0.
     */
    private var dropdownItemHeight: Int = 0
    /**
     * Row height plus one border in pixels; it is added to the list height when sizing and placing
     * the popup.
     */
    internal var fieldHeight: Int = 0

    val selectedItem: String get() = super.text
    /**
     * Matches by value, so duplicates resolve to the first equal entry. Text outside the list is
     * still shown, but leaves the position at -1 and hasItemSelected false.
     */
    fun setSelectedItem(value: String) {
        super.text = value
        selectedItemPosition = dropdownItemList.indexOf(value)
        hasItemSelected = selectedItemPosition != -1
        updateTitleInVisibilities(hasItemSelected)
    }

    fun setSelectedItem(position: Int) {
            // Out-of-range positions, including -1, are ignored and keep the current selection.
            if (position in 0 until dropdownItemList.size)
                 setSelectedItem(dropdownItemList[position])
    }

    init {
        disableSimpleEditText()
        overlayView.setOnClickListener {

            // With an empty list a tap does nothing and no popup is created.
            if (dropdownItemList.size > 0) {

                stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)

                // Calculate dropdown popup recyclerView item height
                calculateRecyclerItemHeight()

                // Get the desired popup size
                dropdownListHeight = calculateDropdownListHeight()

                // Must follow the list-height step, since it compares that height with the free
                // screen space and may overwrite it.
                val direction = getDropdownPopupDirection()
                GBUILog.d(TAG, "Dropdown opened ${direction.name}")
                // Selected item position
                val currentSelectedItemPosition =
                    if (dropdownItemList.getOrNull(selectedItemPosition) == text) selectedItemPosition
                    else dropdownItemList.indexOf(text)

                // The highlighted position is the stored one if that entry still equals the text,
                // else the first index of the text, or -1.
                val popup = GBUIDropdownPopup(
                    context,
                    this,
                    !hasItemSelected,
                    direction,
                    dropdownListHeight,
                    currentSelectedItemPosition,
                    dropdownItemHeight
                )
                // Set popup width to match parent width
                popup.width = WindowManager.LayoutParams.MATCH_PARENT
                // Set popup height as the fieldHeight + dropdownListHeight + shadow margins
                popup.height = (dropdownListHeight + fieldHeight + externalShadowView.shadowMarginTop + externalShadowView.shadowMarginBottom).toInt()

                popup.setOnUserDismissListener(DropdownUserDismissListener(this))

                // Horizontal padding in dp for the current field size; the !! below throws
                // NullPointerException if the style or its map entry is missing.
                val fieldMainAndInnerPadding =
                    viewStyle?.innerHPaddings?.get(viewStyle?.fieldStyle?.fieldDimension?.fieldSize)
                val fieldInnerPaddingPx =
                    GBUiUtils.convertDpToPixel(fieldMainAndInnerPadding!!, context)

                val adapter = DropdownAdapter(
                    data = dropdownItemList,
                    viewStyle = viewStyle?.fieldStyle,
                    itemHeight = dropdownItemHeight,
                    itemHPadding = fieldInnerPaddingPx,
                    dropdownDirection = direction
                )
                adapter.setGetTextClickListener(object : DropdownAdapter.GetItemClickListener {
                    override fun getSelectedItemText(itemText: String, position: Int, view: View?) {
                        setSelectedItem(itemText)
                        setError(false)
                        // Replaces the index that setSelectedItem found by value with the tapped
                        // row, so a duplicate entry keeps its own position.
                        selectedItemPosition = position
                        popup.onOptionSelected()
                        onItemSelectionListener?.onItemSelected(selectedItemPosition, selectedItem, view)
                        GBUILog.d(TAG, "Option selected: $itemText at $position")
                    }
                })

                popup.getPopupRecyclerView()?.adapter = adapter

                displayDropdownPopup(popup)

                (context as? Activity)?.let { GBUiUtils.hideSoftKeyboard(it) }
                // Clears focus up the parent chain so no other view keeps focus while the popup is
                // open.
                GBUiUtils.removeAllParentsFocus(this)

                // A new layout listener is added on every open; resetPopup triggers these
                // listeners by dispatching a layout pass by hand.
                borderBackgroundView.viewTreeObserver
                    .addOnGlobalLayoutListener(DropdownGlobalLayoutListener(popup, this))
            }
        }

        simpleEditText.maxLines = 1
        titleInView.maxLines = 1
    }

    /**
     * Returns an empty transition map; state changes here come from direct setState calls such as
     * the FOCUS call on tap.
     */
    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> {
        return GBUIStateTransitionMap()
    }

    /**
     * Only title-in styles are affected: a selection shows the title and hides the animated hint,
     * no selection does the reverse, and the plain hint is always hidden.
     */
    fun updateTitleInVisibilities(hasItemSelected: Boolean) {
        if (viewStyle is GBUIDropdownTitleInStyle) {
            titleInView.visibility = if (hasItemSelected) VISIBLE else GONE
            animatedHint.visibility = if (hasItemSelected) GONE else VISIBLE
            hintView.visibility = GONE
        }
    }

    internal fun resetPopup() {
        dropdownOnScreenY = -1
        return borderBackgroundView.viewTreeObserver.dispatchOnGlobalLayout()
    }

    /**
     * Check dropdown popup direction existing on this time (top to bot or bot to up)
     * for correct displaying and call related function
     *
     * @param dropdownPopup - GBUIDropdownPopup built in the overlay click listener
     */
    private fun displayDropdownPopup(dropdownPopup: GBUIDropdownPopup) {

        // Calculate dropdown top to screen Y position
        val location = IntArray(2)
        // Window coordinates, matching the window-relative offsets that showAtLocation expects.
        borderBackgroundView.getLocationInWindow(location)
        dropdownOnScreenY = location[1]

        when (dropdownPopup.getDropdownPopupDirection()) {
            // The popup starts shadowMarginTop above the field so its field part covers the real
            // field.
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM ->
                dropdownPopup.showAtLocation(
                    borderBackgroundView,
                    Gravity.NO_GRAVITY,
                    0,
                    dropdownOnScreenY - externalShadowView.shadowMarginTop
                )

            // Shifts the popup up by the list plus fieldHeight minus the edit text height.
            // Example: Y 800, shadow 10, list 300, fieldHeight 98, edit text 100 gives
            // 800-10-(300+98-100)=492.
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP ->
                dropdownPopup.showAtLocation(
                    borderBackgroundView,
                    Gravity.NO_GRAVITY,
                    0,
                    (dropdownOnScreenY - externalShadowView.shadowMarginTop -
                            (dropdownListHeight + fieldHeight - editText.height)).toInt()
                )
        }

        adjustDropdownPopupOnScreen(dropdownPopup)
    }

    /**
     * Add layout listener for GBUIDropdownPopup, which checks and adjusts
     * dropdown popup view according with the screen possibilities in this time
     *
     * @param dropdown - current displaying Dropdown
     */
    private fun adjustDropdownPopupOnScreen(dropdown: GBUIDropdownPopup) {
        dropdown.contentView.viewTreeObserver
            .addOnPreDrawListener(DropdownPopupPreDrawListener(dropdown, this))
    }

    /***************************************************
     * Calculation methods
     ***************************************************/

    // Calculate dropdown list height, showing at most 3 items, plus the border
    private fun calculateDropdownListHeight(): Float {
        // At most three rows count. Example: row 96 px, separator 2 px, border 2 px after
        // conversion: five items give 98*3+2=296, and two items give 98*2+2=198.
        return (if (dropdownItemList.size > 3) {
            ((dropdownItemHeight + context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * 3)
                .toFloat()
        } else {
            ((dropdownItemHeight + context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * dropdownItemList.size)
                .toFloat()
        }) + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
    }

    fun calculateRecyclerItemHeight() {

        // Prefers the focus style's border size, falls back to the normal border size, and
        // otherwise keeps the previous value, 0 at first.
        val fillingModelStyleBorderSize = viewStyle?.fieldStyle?.focusStyle?.borderStyle?.size


        if (fillingModelStyleBorderSize != null) {
            dropdownBorderSize = fillingModelStyleBorderSize
        } else {
            val borderSize = viewStyle?.fieldStyle?.borderStyle?.size

            if (borderSize != null) {
                dropdownBorderSize = borderSize
            }
        }

        // Rows are clamped to 0 when both borders fill the edit text. Example: edit text 100 px,
        // border 2 px gives row 96 and fieldHeight 98; before layout the height is 0, so the row
        // is 0.
        if (GBUiUtils.convertDpToPixel(dropdownBorderSize, context) * 2 >= editText.height) {
            dropdownItemHeight = 0
        } else {
            dropdownItemHeight =
                editText.height - GBUiUtils.convertDpToPixel(dropdownBorderSize, context) * 2

        }

        fieldHeight = dropdownItemHeight + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)

    }

    /**
     * Decision making for dropdown popup should display from the field top or bottom on this time
     * @return the dropdown popup display type
     * #DropdownPopupDirection
     */
    private fun getDropdownPopupDirection(): GBUIDropdownPopup.DropdownPopupDirection {

        val realScreenHeight = GBUiUtils.getRealScreenHeight(context)
        val location = IntArray(2)

        borderBackgroundView.getLocationInWindow(location)

        val yCoordinates = location[1]
        val potentialFieldHeight = yCoordinates + fieldHeight + dropdownListHeight

        when {
            // Below wins whenever field plus list end above the screen bottom. Example: Y 1500,
            // fieldHeight 98, list 300, screen 1920 gives 1898<1920.
            potentialFieldHeight < realScreenHeight ->
                return GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM

            (yCoordinates - dropdownListHeight) > 0 ->
                return GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP

            else -> {
                // When neither side fits, the larger side wins and the list shrinks to fit it; top
                // space excludes the status bar. Example: screen 1000, Y 200, fieldHeight 98, list
                // 900, status bar 50: bottom 702 beats top 150, so it opens below with list 702.
                val maxSpaceBottom = (realScreenHeight - (fieldHeight + yCoordinates))
                val maxSpaceTop = yCoordinates - GBUiUtils.getStatusBarHeight(context)

                return if (maxSpaceTop > maxSpaceBottom) {
                    dropdownListHeight = maxSpaceTop.toFloat()
                    GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP
                } else {
                    dropdownListHeight = maxSpaceBottom.toFloat()
                    GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
                }
            }
        }
    }

    /**
     * onItemSelected gets the tapped row index, the resulting text and the row view, which may be
     * null.
     */
    interface OnItemSelectionListener {
        /**
         * Callback method to be invoked when an item in the GBUIDropdown has
         * been selected.
         */
        fun onItemSelected(position: Int, item: String, view: View?)

        /**
         * Callback method to be invoked when the selection disappears from this
         * view with no selection.
         */
        fun onNothingSelected()
    }
}
