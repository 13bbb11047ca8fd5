/*
 * Nested scroll view that reports each scroll change to a list of callbacks. Each callback gets
 * the old Y and the new Y, with a negative new Y clamped to 0.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

class ObservableNestedScrollView : NestedScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Starts empty, in which case onScrollChanged notifies nothing.
     */
    protected var mOnScrollChangedCallbackList: List<ObservableWebView.OnScrollChangedCallback> = ArrayList<ObservableWebView.OnScrollChangedCallback>()

    override fun onScrollChanged(newX: Int, newY: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(newX, newY, oldX, oldY)
        if (mOnScrollChangedCallbackList.isNotEmpty()) {
            // Clamps overscroll, so -12 becomes 0. oldY is passed unchanged and may still be
            // negative.
            val newScrollY = if (newY < 0) 0 else newY
            for (callback in mOnScrollChangedCallbackList) {
                callback.onScroll(oldY, newScrollY)
            }
        }
    }
}
