/*
 * ViewPager whose swiping can be turned off. While the flag is false, both touch hooks return
 * false, so the pager neither intercepts nor consumes touches and does not react to them.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class GBViewPager : ViewPager {
    /**
     * Starts true, so swiping works until setSwipeEnabled(false) is called.
     */
    private var isSwipeEnabled = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (isSwipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isSwipeEnabled) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    fun setSwipeEnabled(enabled: Boolean) {
        isSwipeEnabled = enabled
    }
}
