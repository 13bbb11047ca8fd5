package com.obvizo.gbuikit.components.pickers.slider

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical layout of a picker: reports the row height once rows are laid out, and can be kept
 * from scrolling.
 */
class PickerLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private var cellSizeChangedListener: CellSizeChangedListener? = null
    private var allowScroll = true

    fun setCellSizeChangedListener(listener: CellSizeChangedListener) {
        cellSizeChangedListener = listener
    }

    fun setAllowScroll(allow: Boolean) {
        allowScroll = allow
    }

    override fun canScrollVertically(): Boolean = allowScroll && super.canScrollVertically()

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (childCount > 0) getChildAt(0)?.let { cellSizeChangedListener?.onCellHeightChanged(getDecoratedMeasuredHeight(it)) }
    }
}
