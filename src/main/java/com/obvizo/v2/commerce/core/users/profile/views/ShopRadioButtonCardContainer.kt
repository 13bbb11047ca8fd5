/*
 * Shows a saved payment card as a radio option with formatted text and a brand icon, and lets the
 * user switch the brand of co-branded cards. When changes are allowed and the card lists several
 * brands, setContent attaches a CoBrandedSelectionListener that is given this container. The user
 * request callbacks then settle the brand in currentRequestedCardBrand: success commits it and
 * redraws the text and icon, while failure drops it.
 */
package com.obvizo.v2.commerce.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.v2.commerce.core.common.StripeUtils
import com.obvizo.v2.commerce.core.common.views.GBCoBrandedCardView
import com.obvizo.v2.commerce.core.data.formatters.CreditCardFormatter
import com.obvizo.v2.core.data.commerce.models.GBCardBrand
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBCustomerCard

class ShopRadioButtonCardContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbsShopRadioButtonContainer<ShopRadioCardView>(context, attrs),
    GBApiUserManager.GBApiUserListener {

    /**
     * Kept so that onRequestSuccess can reformat the text for the new brand; it is null until
     * setContent runs.
     */
    private var currentCustomerCard : GBCustomerCard? = null
    /**
     * Copied from the border colour in initUI and passed to each brand icon; it stays 0 if no
     * params were given.
     */
    private var tintColor = 0

    /**
     * Read inside setContent, so it only takes effect if it is set before that call.
     */
    private var allowCoBrandedCardsChange = true

    /**
     * Brand waiting for a request result; empty means none is pending. It is committed on success
     * and cleared by both handlers.
     */
    var currentRequestedCardBrand : String = ""
    var currentSelectedCardBrand : String = ""

    override fun initUI(uiParams: AbsShopRadioView.UIParams?) {
        super.initUI(uiParams)
        uiParams?.let {
            tintColor = it.borderColor
        }
    }

    override fun getRadioView(): ShopRadioCardView {
        return ShopRadioCardView(context)
    }

    fun setContent(card : GBCustomerCard, paymentMethodId : String){

        currentCustomerCard = card
        mShopRadioView.setText(CreditCardFormatter.getFormattedCardInfo(card))

        // display card brand icons.
        if (allowCoBrandedCardsChange){

            val sourceBrandList = ArrayList<GBCardBrand>()
            // Each code in card.available maps to a brand. Two codes mark the icon as co-branded
            // and attach the listener; one code does neither.
            for (paymentMethodBrandCode in card.available) {
                sourceBrandList.add(StripeUtils.getBrandFromStripeBrandCode(paymentMethodBrandCode))
            }

            mShopRadioView.mIconView.notifyCoBrandedCardsChanged(sourceBrandList)

            // Display current source first brand icon.
            setDisplayedBrandIcon(card.displayBrand, sourceBrandList.size > 1)

            // If we have multiple brand for this source display the co-branded card view.
            if(sourceBrandList.size > 1){
                mShopRadioView.mIconView.setOnItemSelectedEventListener(CoBrandedSelectionListener(mShopRadioView.mIconView, this, paymentMethodId))
            }

        } else {
            setDisplayedBrandIcon(card.displayBrand)
        }

        currentSelectedCardBrand = card.displayBrand

    }

    /**
     * When no SVG exists for the code, the icon view is hidden instead of keeping an older brand's
     * icon.
     */
    private fun setDisplayedBrandIcon(brandCode : String, isCoBranded : Boolean = false){
        val brandIcon = StripeUtils.getSvgBrandIconByBrandCode(brandCode)
        if(brandIcon != null){
            // Display first brand icon.
            mShopRadioView.mIconView.setBrandIcon(brandIcon, tintColor, isCoBranded)
            mShopRadioView.mIconView.visibility = View.VISIBLE
        } else {
            // No icon to display, hide brand icon view.
            mShopRadioView.mIconView.visibility = View.GONE
        }
    }

    //region ---------- GBApiUserListener Implementation ----------

    override fun onRequestSuccess() {
        // force refresh card text to asked brand
        currentCustomerCard?.let {
            mShopRadioView.setText(CreditCardFormatter.getFormattedCardInfo(it, currentRequestedCardBrand))
        }

        // Card brand modification request have been confirmed. keep asked card brand.
        val brandIconView = mShopRadioView.mIconView
        currentSelectedCardBrand = currentRequestedCardBrand
        setDisplayedBrandIcon(currentSelectedCardBrand, true)

        // Re-enabled here and in onRequestFailed, so the icon is usable again after either
        // outcome.
        brandIconView.isEnabled = true
        currentRequestedCardBrand = ""
    }

    override fun onRequestFailed(error: String?) {
        // Card brand modification request have failed. requested card brand must be dropped.
        mShopRadioView.mIconView.isEnabled = true
        currentRequestedCardBrand = ""
    }

    //endregion

    fun setAllowCoBrandedCardsChange(allowCoBrandedCardsChange: Boolean) {
        this.allowCoBrandedCardsChange = allowCoBrandedCardsChange
    }

}
