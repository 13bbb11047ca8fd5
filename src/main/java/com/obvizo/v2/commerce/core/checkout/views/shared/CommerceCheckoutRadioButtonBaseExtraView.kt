package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the views shown under a checkout radio (the pickup map of a shipping method, ...): they
 * take the radio's style and follow its selection.
 */
open class CommerceCheckoutRadioButtonBaseExtraView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    protected var mIsRtl = false

    open fun initUI(uiParams: CommerceCheckoutRadioButtonView.UIParams) {
        mIsRtl = uiParams.isRtl
    }

    open fun setRadioSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    fun setIsRtl(isRtl: Boolean) {
        mIsRtl = isRtl
        layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
    }
}
