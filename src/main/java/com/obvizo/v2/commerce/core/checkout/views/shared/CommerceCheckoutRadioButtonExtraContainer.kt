/*
 * Groups the extra views shown with a checkout radio row and passes the row's styling and
 * selection on to them. initUI stores the UI parameters and hands them to each direct child that
 * is a CommerceCheckoutRadioButtonBaseExtraView, and setSelected sends the selected flag to those
 * same children before updating the container's own state. Other children are left untouched.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children

/**
 * A custom [LinearLayout] used to group extra views
 * that would accompany a [CommerceCheckoutRadioButtonView].
 */
class CommerceCheckoutRadioButtonExtraContainer : LinearLayout {
    /**
     * Constructor
     */
    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    private var uiParams: CommerceCheckoutRadioButtonView.UIParams? = null

    /**
     * Initialize the UI of the views
     */
    fun initUI(uiParams: CommerceCheckoutRadioButtonView.UIParams) {
        this.uiParams = uiParams
        // Only direct children are visited, so an extra view nested inside another layout here is
        // not reached.
        children.forEach {
            if (it is CommerceCheckoutRadioButtonBaseExtraView) {
                it.initUI(uiParams)
            }
        }
    }

    /**
     * Select this view
     */
    override fun setSelected(selected: Boolean) {
        children.forEach {
            if (it is CommerceCheckoutRadioButtonBaseExtraView) {
                it.setRadioSelected(selected)
            }
        }
        super.setSelected(selected)
    }
}
