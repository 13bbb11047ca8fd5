/*
 * Wraps ConstraintLayout so code can force its layout direction to right-to-left or left-to-right,
 * and keeps a private flag recording that the direction was set.
 */
package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Custom ConstraintLayout class, aiming at managing rtl layouts
 */
open class GBConstraintLayout : ConstraintLayout {
    private var isRtlInitialize = false

    fun setRtlInitialize(isRtlInitialize: Boolean) {
        this.isRtlInitialize = isRtlInitialize
    }

    /**
     * The one- and two-argument constructors chain down to the three-argument one, passing null
     * attributes and a zero default style attribute.
     */
    constructor(context: Context) : this(context = context, attrs = null) 
    constructor(context: Context, attrs: AttributeSet?) : this(context = context, attrs = attrs, defStyleAttr = 0) 
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) 

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    fun setIsRtl(isRtl: Boolean) {
        isRtlInitialize = true
        layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }
}
