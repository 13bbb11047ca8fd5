package com.obvizo.v2.commerce.core.common

import android.graphics.drawable.Drawable
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.data.commerce.models.GBCardBrand
import com.obvizo.v2.core.data.content.DataManager

/**
 * The card brands as Stripe names them, and their icons.
 */
object StripeUtils {

    private val BRANDS = linkedMapOf(
        "visa" to "Visa", "mastercard" to "Mastercard", "amex" to "American Express",
        "discover" to "Discover", "diners" to "Diners Club", "jcb" to "JCB", "unionpay" to "UnionPay",
        "cartes_bancaires" to "Cartes Bancaires"
    )

    @JvmStatic
    fun getBrandFromStripeBrandCode(code: String): GBCardBrand = GBCardBrand(BRANDS[code.lowercase()] ?: code, code)

    /** The icon of a brand by its name ("Multi": any card). */
    @JvmStatic
    fun getSvgBrandIcon(brandName: String): Drawable? = DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_card)

    @JvmStatic
    fun getSvgBrandIconByBrandCode(code: String): Drawable? = getSvgBrandIcon(getBrandFromStripeBrandCode(code).displayName)
}
