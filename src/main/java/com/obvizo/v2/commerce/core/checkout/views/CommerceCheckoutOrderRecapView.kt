/*
 * Shows the checkout order summary: a title, price lines for subtotal, shipping, included taxes,
 * discount and total, a promo-code entry and a one-click pay button. Each constructor inflates the
 * same layout and caches its child views. initUI then applies the section's design settings and
 * RTL direction to those views, and connects the button and the promo code to the view model.
 * updateContent fills the price lines from an order and decides which lines are visible. The
 * button and promo code only react after initUI has run, because only initUI registers the
 * observer and listeners.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutPriceLineView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutPromoteCodeContainer
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.DesignSettings.DesignType
import com.obvizo.v2.data.Settings

/**
 * The child references below are lateinit and set by whichever constructor runs, so they are
 * usable from initUI onward; mViewModel is used here but not declared in this class.
 */
class CommerceCheckoutOrderRecapView : CommerceCheckoutBaseView {

    val TAG = "CommerceCheckoutOrderRecapView"

    lateinit var viewContainer: LinearLayout

    lateinit var oneClickPayBtn: GBButtonIcon
    lateinit var titleContainer: GBLinearLayout
    lateinit var titleTextView: GBTextView

    /**
     * Parent of the price lines; the order of its children sets their on-screen order, which
     * initUI can change for the shipping line.
     */
    lateinit var costsListContainer: LinearLayout
    lateinit var subTotalContainer: CommerceCheckoutPriceLineView
    lateinit var shippingContainer: CommerceCheckoutPriceLineView
    lateinit var includedTaxesContainer: CommerceCheckoutPriceLineView
    lateinit var discountContainer: CommerceCheckoutPriceLineView

    lateinit var separatorView: FrameLayout

    lateinit var totalContainer: CommerceCheckoutPriceLineView
    lateinit var promoCodeContainer: CommerceCheckoutPromoteCodeContainer

    /**
     * Read per section in initUI and passed to the title and every price line; it stays false
     * until initUI runs.
     */
    private var mIsRtl = false

    /**
     * All three constructors repeat the same inflate-and-find sequence, so a change to one view
     * reference must be made in each. Inflating with attachToRoot true adds the layout as a child
     * of this view, which is why the findViewById calls that follow can resolve inside it.
     */
    constructor(context: Context?) : super(context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.commerce_checkout_recap_layout, this, true)

        viewContainer = findViewById(R.id.view_container)

        oneClickPayBtn = findViewById(R.id.view_btn_oneclick_pay)
        titleContainer = findViewById(R.id.view_tv_title_container)
        titleTextView = findViewById(R.id.view_tv_title)

        costsListContainer = findViewById(R.id.view_list_costs_containers)
        subTotalContainer = findViewById(R.id.view_recap_subtotal_container)
        shippingContainer = findViewById(R.id.view_recap_shipping_container)
        includedTaxesContainer = findViewById(R.id.view_recap_taxes_incl_container)
        discountContainer = findViewById(R.id.view_recap_discount_container)

        separatorView = findViewById(R.id.view_separator)

        totalContainer = findViewById(R.id.view_recap_total_container)
        promoCodeContainer = findViewById(R.id.view_promotecode_container)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.commerce_checkout_recap_layout, this, true)

        viewContainer = findViewById(R.id.view_container)

        oneClickPayBtn = findViewById(R.id.view_btn_oneclick_pay)
        titleContainer = findViewById(R.id.view_tv_title_container)
        titleTextView = findViewById(R.id.view_tv_title)

        costsListContainer = findViewById(R.id.view_list_costs_containers)
        subTotalContainer = findViewById(R.id.view_recap_subtotal_container)
        shippingContainer = findViewById(R.id.view_recap_shipping_container)
        includedTaxesContainer = findViewById(R.id.view_recap_taxes_incl_container)
        discountContainer = findViewById(R.id.view_recap_discount_container)

        separatorView = findViewById(R.id.view_separator)

        totalContainer = findViewById(R.id.view_recap_total_container)
        promoCodeContainer = findViewById(R.id.view_promotecode_container)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.commerce_checkout_recap_layout, this, true)

        viewContainer = findViewById(R.id.view_container)

        oneClickPayBtn = findViewById(R.id.view_btn_oneclick_pay)
        titleContainer = findViewById(R.id.view_tv_title_container)
        titleTextView = findViewById(R.id.view_tv_title)

        costsListContainer = findViewById(R.id.view_list_costs_containers)
        subTotalContainer = findViewById(R.id.view_recap_subtotal_container)
        shippingContainer = findViewById(R.id.view_recap_shipping_container)
        includedTaxesContainer = findViewById(R.id.view_recap_taxes_incl_container)
        discountContainer = findViewById(R.id.view_recap_discount_container)

        separatorView = findViewById(R.id.view_separator)

        totalContainer = findViewById(R.id.view_recap_total_container)
        promoCodeContainer = findViewById(R.id.view_promotecode_container)
    }

    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        titleContainer.setIsRtl(mIsRtl)

        val screenType = DesignType.COMMERCE_BAG
        val backgroundToUse =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, screenType)
        // The background is the configured list color with the configured opacity applied; the
        // promo-code container below receives the same computed color, so both match.
        this.setBackgroundColor(
            UiUtils.addOpacity(
                backgroundToUse,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                    sectionId,
                    screenType
                )
            )
        )

        // TEXT FONTS
        val titleTextFont =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionId, screenType)
        val infoTitleTextFont =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, screenType)
        val priceFont =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSalepricefont(sectionId, screenType)
        val borderColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, DesignType.COMMERCE_BAG)

        separatorView.setBackgroundColor(borderColor)

        // oneClickPayBtn
        oneClickPayBtn.styleButtonWithLevel(
            1,
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOneclickbutton(sectionId, screenType)
        )
        oneClickPayBtn.setText(Languages.getCommerceCheckoutOneClickPay())
        // The button starts hidden on every initUI call, and only the observer below can reveal
        // it.
        oneClickPayBtn.visibility = View.GONE
        // The cast requires the hosting context to be a LifecycleOwner, otherwise it throws
        // ClassCastException, and the observer follows that owner's lifecycle. If mViewModel is
        // null, no observer is registered and the button stays hidden.
        mViewModel?.mIsOneClickEnabledLiveData?.observe(context as LifecycleOwner, Observer {
            if (it != null) {
                // A hidden button is only shown when one-click is enabled and allowed to display
                if (oneClickPayBtn.visibility != View.VISIBLE) {
                    // Example: a hidden button with value true and able-to-display true is shown
                    // and enabled, while a hidden button with value false stays hidden. Once the
                    // button is visible, this check is skipped, so a later false only disables it
                    // and it stays visible.
                    if (!it || !mViewModel?.mIsOneClickAbleToDisplay?.value!!) {
                        return@Observer
                    }
                }
                oneClickPayBtn.isEnabled = it
                oneClickPayBtn.visibility = View.VISIBLE
            } else {
                // A null value hides the button whatever its current state.
                oneClickPayBtn.visibility = View.GONE
            }
        })

        oneClickPayBtn.setOnClickListener {
            // The payment method is switched to the STRIPE service name before executePayment is
            // called with CB_ONECLICK, so the selection is already in place when the payment runs.
            mViewModel?.changePaymentMethodSelection(GBPaymentServicesInfo.PaymentType.STRIPE.serviceName)
            mViewModel?.executePayment(GBPaymentServicesInfo.PaymentType.CB_ONECLICK)
        }

        // titleTextView
        titleTextView.setGBSettingsFont(titleTextFont)
        titleTextView.text = Languages.getCommerceCheckoutOrder()

        // subTotalContainer
        subTotalContainer.initUI(infoTitleTextFont, priceFont, mIsRtl)
        subTotalContainer.tvLeftTextView.text = Languages.getCommerceCheckoutOrderSubtotal()

        // shippingContainer
        shippingContainer.initUI(infoTitleTextFont, priceFont, mIsRtl)

        // includedTaxesContainer
        includedTaxesContainer.initUI(infoTitleTextFont, priceFont, mIsRtl)
        // The taxes label comes from CommerceUtils; the amount for this line is filled per order
        // in updateContent.
        includedTaxesContainer.tvLeftTextView.text = CommerceUtils.getTaxesModeString()

        // discountContainer
        discountContainer.initUI(infoTitleTextFont, priceFont, mIsRtl)
        // totalContainer
        totalContainer.initUI(infoTitleTextFont, priceFont, mIsRtl)
        totalContainer.tvLeftTextView.text = Languages.getCommerceCheckoutTotal()


        discountContainer.tvLeftTextView.text = Languages.getCommerceCheckoutPromotionLabel()

        // Styles the promo-code entry with the same background as this view, plus toggle colors,
        // text and subtitle font colors, hint color and apply-button style, all read for this
        // section with the COMMERCE_BAG screen type.
        promoCodeContainer.initUI(
            CommerceCheckoutPromoteCodeContainer.UIParams(
                sectionId,
                UiUtils.addOpacity(
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
                        sectionId,
                        screenType
                    ), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                        sectionId, screenType
                    )
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(
                    sectionId,
                    screenType
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(
                    sectionId,
                    screenType
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, screenType),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, screenType).color,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, screenType).color,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(
                    sectionId,
                    screenType
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosApplybutton(
                    sectionId,
                    screenType
                ),
                mIsRtl
            )
        )

        // Taps on apply are routed to onApplyPromoCodeClick with the entered code.
        promoCodeContainer.setOnApplyClickListener(this::onApplyPromoCodeClick)

        // When there are no shipping taxes, the shipping line is detached and re-added, which
        // moves it to the end of costsListContainer after its other children.
        if (!CommerceUtils.hasShippingTaxes()) {
            costsListContainer.removeView(shippingContainer)
            costsListContainer.addView(shippingContainer)
        }
    }

    /**
     * Logs the code and passes it to the view model's applyCoupon; when mViewModel is null, only
     * the log happens.
     */
    fun onApplyPromoCodeClick(promoCode: String) {
        GBLog.d(TAG, "on applying promo code $promoCode")
        mViewModel?.applyCoupon(promoCode)
    }

    /**
     * Sets the price texts and line visibility from the order, or hides the whole recap when the
     * order is null. commerceInfo is read once from the repository's current value and only
     * affects the promo-code entry.
     */
    fun updateContent(order: GBOrder?) {
        val commerceInfo = CommerceRepository.getInstance().commerceInfos.value
        if (order != null) {
            // Re-shows the view in case an earlier null order hid it.
            visibility = View.VISIBLE

            // SUB TOTAL
            subTotalContainer.tvRightTextView.text = CommerceUtils.getFormattedPrice(order.subtotal)

            // SHIPPING
            if (order.shippingCost > 0) {
                shippingContainer.tvRightTextView.text = CommerceUtils.getFormattedPrice(order.getShippingCost())
                // Example: a shippingCost of 5 with a shipping tax_amount of 1 gets the
                // tax-included shipping label; a tax_amount of 0, or no pricingDetails, gets the
                // plain shipping label.
                shippingContainer.tvLeftTextView.text = if (order.pricingDetails != null && order.pricingDetails.shipping.tax_amount > 0) {
                    Languages.getCommerceCheckoutOrderShippingTaxIncl()
                } else {
                    Languages.getCommerceCheckoutOrderShipping()
                }
            } else {
                // A cost of zero or less shows the free text and always uses the tax-included
                // label.
                shippingContainer.tvRightTextView.text = Languages.getCommerceCheckoutFree()
                shippingContainer.tvLeftTextView.text = Languages.getCommerceCheckoutOrderShippingTaxIncl()
            }

            // TAXES
            includedTaxesContainer.visibility =
                if (order.pricingDetails != null && order.pricingDetails.taxAmount >= 0) View.VISIBLE else View.GONE
            // A taxAmount of 0 still shows the line with a formatted zero. The line is hidden only
            // when pricingDetails is missing or the amount is negative, and in that case its
            // previous text is left unchanged.
            if (order.pricingDetails != null && order.pricingDetails.taxAmount >= 0) {
                includedTaxesContainer.tvRightTextView.text =
                    CommerceUtils.getFormattedPrice(order.pricingDetails.taxAmount)
            }

            // DISCOUNT
            discountContainer.visibility = if (order.discount > 0) View.VISIBLE else View.GONE
            // The text is written even when the line is hidden. Example: a discount of 3 shows a
            // minus sign before the formatted 3, and a discount of 0 hides the line.
            discountContainer.tvRightTextView.text = "-" + CommerceUtils.getFormattedPrice(order.discount)

            // TOTAL
            totalContainer.tvRightTextView.text = CommerceUtils.getFormattedPrice(order.total)

            // PROMOTECODE container
            if (commerceInfo != null && !commerceInfo.discountsCodeAvailable) {
                // The entry is hidden only when repository info is present and reports that
                // discount codes are unavailable; a null commerceInfo keeps it visible.
                promoCodeContainer.visibility = View.GONE
            } else {
                promoCodeContainer.visibility = View.VISIBLE
            }

            // Shipping price line
            if (order.hasShippingMethods()) {
                // Visibility depends on hasShippingMethods alone and is set after the texts above,
                // so a shipping line with a price or with the free text is still hidden when the
                // order has no shipping methods.
                shippingContainer.visibility = View.VISIBLE
            } else {
                shippingContainer.visibility = View.GONE
            }

        } else { // hides when order is null
            visibility = View.GONE
        }
    }
}
