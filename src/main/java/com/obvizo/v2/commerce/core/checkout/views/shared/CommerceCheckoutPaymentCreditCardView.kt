package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages

/**
 * The card payment's radio: the card paid with, and a button to change it.
 */
class CommerceCheckoutPaymentCreditCardView(context: Context?) : CommerceCheckoutRadioButtonView(context) {

    val modifyButton: GBButtonIcon = GBButtonIcon(getContext())

    init {
        modifyButton.setText(Languages.getModify())
        extraContainer.addView(modifyButton)
    }
}
