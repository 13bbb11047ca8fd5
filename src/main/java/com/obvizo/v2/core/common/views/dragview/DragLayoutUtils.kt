/*
 * Maps a view's ability to scroll vertically onto the drag layout's four scroll states, also
 * exposed as an extension property on View.
 */
package com.obvizo.v2.core.common.views.dragview

import android.view.View

object DragLayoutUtils {

    fun getViewScrollState(view: View): VerticalDragLayout.ViewScrollState {
        val isAtTop = !view.canScrollVertically(-1)
        val isAtBottom = !view.canScrollVertically(1)
        return when {
            // For example, content shorter than the view can scroll neither way, giving NO_SCROLL.
            isAtTop && isAtBottom -> VerticalDragLayout.ViewScrollState.NO_SCROLL
            isAtTop && !isAtBottom -> VerticalDragLayout.ViewScrollState.ON_TOP
            !isAtTop && isAtBottom -> VerticalDragLayout.ViewScrollState.ON_BOTTOM
            else -> VerticalDragLayout.ViewScrollState.SCROLLING
        }
    }

    val View.scrollState: VerticalDragLayout.ViewScrollState
        get() = getViewScrollState(this)
}
