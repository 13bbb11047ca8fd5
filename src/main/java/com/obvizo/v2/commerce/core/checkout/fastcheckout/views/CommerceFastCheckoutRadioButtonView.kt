/*
 * Rearranges the inherited radio button layout during initUI, depending on whether a radio circle
 * is shown, and sizes and tints the icon.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.ui.UiUtils

/**
 * Radio button view for the fast checkout. Its icon is tinted with the title font color,
 * or the selected color when the button is selected.
 */
class CommerceFastCheckoutRadioButtonView(context: Context?,
                                          attributeSet: AttributeSet?,
                                          defStyleAttr: Int) : CommerceCheckoutRadioButtonView(context, attributeSet, defStyleAttr) {


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)


    /**
     * super.initUI must run first so that uiParams and the child views are set before they are
     * adjusted here.
     */
    override fun initUI(groupHandler: GBRadioGroupHandler, uiParams: UIParams) {
        super.initUI(groupHandler, uiParams)
        val padding = resources.getDimensionPixelSize(R.dimen.customer_radiobox_common_padding)

        // With a radio circle, the extra container gets a 45dp inset on the left; without one, the
        // inset moves to the right.
        if (uiParams.hasRadioButton ) {
            extraContainer.setPadding(UiUtils.convertDpToPixel(45f, context), 0, padding, padding)
        }
        else {
            // Without a radio circle, the circle is hidden and the icon is pinned to the parent's
            // left edge.
            radioButtonImageView.visibility = View.GONE
            val iconLayoutParams = iconImageView.layoutParams as RelativeLayout.LayoutParams
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            // addRule with 0 clears any right-edge alignment already on the icon, so only the left
            // rule applies.
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)

            val titleLayoutParams = textViewContainer.layoutParams as RelativeLayout.LayoutParams
            // Clearing LEFT_OF and setting RIGHT_OF places the title after the icon.
            titleLayoutParams.addRule(RelativeLayout.LEFT_OF, 0)
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.id)

            extraContainer.setPadding(padding, 0, UiUtils.convertDpToPixel(45f, context), padding)
        }
        // The icon starts in the unselected title color until setSelected changes it.
        iconImageView.setColorFilter(uiParams.titleFont.color, PorterDuff.Mode.SRC_IN)

        val iconLayoutParams = iconImageView.layoutParams as RelativeLayout.LayoutParams
        // The icon width of 45dp matches the 45dp inset applied to the extra container in both
        // branches.
        iconLayoutParams.width = UiUtils.convertDpToPixel(45f, context);
        iconLayoutParams.height = UiUtils.convertDpToPixel(30f, context);
    }


    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The `!!` on uiParams means setSelected throws if it is called before initUI.
        uiParams!!.titleFont.let {
            iconImageView.setColorFilter(if (selected) it.selectedColor else it.color, PorterDuff.Mode.SRC_IN)
        }
    }
}
