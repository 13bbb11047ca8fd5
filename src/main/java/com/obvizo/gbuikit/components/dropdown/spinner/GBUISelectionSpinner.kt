package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class GBUISelectionSpinner : AppCompatSpinner{

    private var mEventListener: OnSpinnerEventListener? = null
    private var mIsDropdownOpen = false
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    interface OnSpinnerEventListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
        fun onItemSelected(position : Int)
    }
    /**
     * Every call is reported to the listener, including programmatic selections and re-selecting
     * the current position.
     */
    override fun setSelection(position: Int) {
        super.setSelection(position)
        //Notify the listener of the selected item
        if (mEventListener != null) {
            mEventListener!!.onItemSelected(position)
        }
    }
    fun setOnSpinnerSelectedEventListener(listener: OnSpinnerEventListener) {
        mEventListener = listener
    }

    private fun performClosedEvent() {
        // Clearing the flag first means a later focus gain sends no second close event.
        mIsDropdownOpen = false
        if (mEventListener != null) {
            mEventListener!!.onSpinnerClosed()
        }
    }
    override fun performClick(): Boolean {
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other reasons)
        mIsDropdownOpen = true
        if (mEventListener != null) {
            mEventListener!!.onSpinnerOpened()
        }
        // The open flag is set and the listener told before the dropdown is shown by the super
        // call.
        return super.performClick()
    }
    /*
   * On Window focus changed
   */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only a focus gain while the open flag is set counts as a close; focus losses, or gains
        // with nothing open, send nothing.
        if (mIsDropdownOpen && hasFocus) {
            performClosedEvent()
        }
    }
}
