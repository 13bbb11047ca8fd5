/*
 * Extends RelativeLayout with a setter that forces the layout direction to right-to-left or
 * left-to-right and records in a private flag that it was done.
 */
package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

open class GBRelativeLayout: RelativeLayout {
    private var isRtlInitialize = false

    fun setRtlInitialize(isRtlInitialize: Boolean) {
        this.isRtlInitialize = isRtlInitialize
    }
    
    /**
     * Each constructor passes its arguments straight to the matching RelativeLayout constructor.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) 
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) 

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * A false argument gives left-to-right, and the flag is set to true either way.
     */
    fun setIsRtl(isRtl: Boolean) {
        isRtlInitialize = true
        if (isRtl) {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
    }
}
