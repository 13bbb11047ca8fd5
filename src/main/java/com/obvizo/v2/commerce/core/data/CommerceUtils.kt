package com.obvizo.v2.commerce.core.data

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
}
