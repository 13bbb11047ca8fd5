/*
 * Shows one checkout recap row as a left and a right label. Each constructor inflates the recap
 * line layout and binds both labels. initUI then sets the RTL flag and applies a font to each
 * label.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutPriceLineView : GBRelativeLayout {

    lateinit var tvLeftTextView: GBTextView
    lateinit var tvRightTextView: GBTextView

    constructor(context: Context) : super(context) {
        // The layout is inflated before bindUi because findViewById only finds the labels once the
        // layout is attached to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_recap_line, this, true)
        bindUi()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_recap_line, this, true)
        bindUi()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_recap_line, this, true)
        bindUi()
    }

    private fun bindUi() {
        tvLeftTextView = findViewById(R.id.view_tv_left_text)
        tvRightTextView = findViewById(R.id.view_tv_right_text)
    }

    fun initUI(leftTextFont : GBSettingsFont, rightTextFont : GBSettingsFont, isRtl : Boolean) {

        setIsRtl(isRtl)

        tvLeftTextView.setGBSettingsFont(leftTextFont)
        tvRightTextView.setGBSettingsFont(rightTextFont)
        // The right label is pinned to left-to-right, so its text keeps its order even when the
        // row is set to RTL.
        tvRightTextView.setTextDirection(View.TEXT_DIRECTION_LTR)
    }
}
