/*
 * Reports the page index of a horizontally paged RecyclerView to the listener each time scrolling
 * comes to rest exactly on a page other than the last one reported.
 */
package com.obvizo.v2.core.common.utils

import androidx.recyclerview.widget.RecyclerView

class OnRecyclerPageChanged(private var listener: ((Int) -> Unit)?) : RecyclerView.OnScrollListener() {

    private var currentPosition = -1

    companion object {
        private const val TAG = "OnRecyclerPageChanged"
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        recyclerView.run {
            val offset = computeHorizontalScrollOffset()
            val extent = computeHorizontalScrollExtent()
            // Offset 2160 with extent 1080 gives 2.0 and reports page 2, while offset 2000 gives
            // about 1.85 and reports nothing; an extent of 0 gives NaN or infinity, which fails
            // the check.
            val pageTest = offset.toFloat() / extent.toFloat()
            val position = pageTest.toInt()
            // Notify only once the scroll has settled exactly on a new page
            if (currentPosition != position && pageTest - position == 0F) {
                currentPosition = position
                listener?.invoke(position)
            }
        }
    }
}
