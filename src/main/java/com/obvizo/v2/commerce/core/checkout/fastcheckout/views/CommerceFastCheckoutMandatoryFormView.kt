package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

import android.content.Context
import android.util.AttributeSet
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutMandatoryFormView

/** The fast checkout's form of the fields a signed-in customer's order lacks: the regular one's. */
class CommerceFastCheckoutMandatoryFormView : CommerceCheckoutMandatoryFormView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
