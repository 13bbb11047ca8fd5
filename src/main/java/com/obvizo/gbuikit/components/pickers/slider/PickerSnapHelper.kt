package com.obvizo.gbuikit.components.pickers.slider

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a picker on the row nearest to its centre.
 */
class PickerSnapHelper(private var pickerSize: Int) : LinearSnapHelper() {

    fun setPickerSize(size: Int) {
        pickerSize = size
    }

    /** The adapter position of the row to snap on, or NO_POSITION */
    fun getSnapPosition(rv: RecyclerView): Int {
        val layoutManager = rv.layoutManager ?: return RecyclerView.NO_POSITION
        val view = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(view)
    }
}
