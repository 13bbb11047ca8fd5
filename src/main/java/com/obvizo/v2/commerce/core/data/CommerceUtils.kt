package com.obvizo.v2.commerce.core.data

import com.obvizo.v2.core.data.languages.Languages
import java.text.NumberFormat
import java.util.Currency

/**
 * Prices as the shop shows them, in its currency.
 */
object CommerceUtils {

    @JvmStatic
    fun getFormattedPrice(price: Double): String {
        val format = NumberFormat.getCurrencyInstance()
        CommerceRepository.getInstance().commerceInfos.value?.currency?.let {
            runCatching { format.currency = Currency.getInstance(it) }
        }
        return format.format(price)
    }

    /** The label of the taxes that the prices include. */
    @JvmStatic
    fun getTaxesModeString(): String = Languages.getLanguageString("CommerceCheckoutIncludedTaxes", "Included taxes")

    @JvmStatic
    fun hasShippingTaxes(): Boolean = CommerceRepository.getInstance().commerceInfos.value?.shipping_taxes ?: true
}
