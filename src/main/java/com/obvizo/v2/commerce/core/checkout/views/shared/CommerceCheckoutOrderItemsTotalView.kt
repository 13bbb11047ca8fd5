/*
 * Builds and refreshes a checkout summary block. It shows price lines for subtotal, shipping,
 * included taxes, promotion and total, then either terms text or a terms checkbox, and a proceed
 * button. Each constructor inflates the same layout and binds the child views. iniUI then styles
 * them, wires listeners and subscribes to the view model's LiveData. updateContent fills in the
 * amounts from a GBOrder. The observers and updateContent all end in refreshProceedButtonState,
 * which asks mViewModel.isReadyToPay and dims the button when it is false. iniUI must run before
 * updateContent so that labels, fonts and listeners are in place.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.commerce.core.users.login.LoginV2Utils
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.commerce.models.GBCheckoutPricingDetails
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings

class CommerceCheckoutOrderItemsTotalView : CommerceCheckoutBaseView {

    /**
     * Holds the styling inputs read by iniUI. sectionId, textFont and subtitleFont are lateinit,
     * so reading them before assignment throws UninitializedPropertyAccessException.
     * separatorColor starts null but is dereferenced with !! in iniUI, so it must be set first.
     */
    abstract class UIParams() : BaseUIParameters() {
        lateinit var sectionId: String
        lateinit var textFont: GBSettingsFont
        lateinit var subtitleFont: GBSettingsFont
        var checkoutButtonSettings = GBSettingsButton()
        var separatorColor: Int? = null
        var isRtl = false
    }

    /**
     * Each of these is bound once in every constructor, so the inflated layout must contain a view
     * with the matching id and type.
     */
    lateinit var viewContainer: GBLinearLayout
    lateinit var subTotalContainer: CommerceCheckoutPriceLineView
    lateinit var shippingContainer: CommerceCheckoutPriceLineView
    lateinit var includedTaxesContainer: CommerceCheckoutPriceLineView
    lateinit var promotionContainer: CommerceCheckoutPriceLineView
    lateinit var separatorView: FrameLayout
    lateinit var totalContainer: CommerceCheckoutPriceLineView
    lateinit var tosTextView: GBTextView
    lateinit var acceptTosCheckbox: CommerceCheckoutCheckboxView
    lateinit var proceedButton: GBButtonIcon

    constructor(context: Context?) : super(context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_order_total_layout, this, true)

        viewContainer = findViewById(R.id.view_container)
        subTotalContainer = findViewById(R.id.view_order_subtotal_container)
        shippingContainer =
            findViewById(R.id.view_order_shipping_container)
        includedTaxesContainer =
            findViewById(R.id.view_order_taxes_incl_container)
        promotionContainer =
            findViewById(R.id.view_order_promotion_container)
        separatorView = findViewById(R.id.view_separator)
        totalContainer = findViewById(R.id.view_order_total_container)
        tosTextView = findViewById(R.id.view_order_terms)
        acceptTosCheckbox =
            findViewById(R.id.view_accept_order_terms)
        proceedButton = findViewById(R.id.view_order_proceed_button)
    }

    /**
     * Does the same inflation and binding as the single-argument constructor; attrs only reach the
     * superclass.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_order_total_layout, this, true)

        viewContainer = findViewById(R.id.view_container)
        subTotalContainer = findViewById(R.id.view_order_subtotal_container)
        shippingContainer =
            findViewById(R.id.view_order_shipping_container)
        includedTaxesContainer =
            findViewById(R.id.view_order_taxes_incl_container)
        promotionContainer =
            findViewById(R.id.view_order_promotion_container)
        separatorView = findViewById(R.id.view_separator)
        totalContainer = findViewById(R.id.view_order_total_container)
        tosTextView = findViewById(R.id.view_order_terms)
        acceptTosCheckbox =
            findViewById(R.id.view_accept_order_terms)
        proceedButton = findViewById(R.id.view_order_proceed_button)
    }

    /**
     * Does the same inflation and binding again; attrs and defStyleAttr only reach the superclass.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_order_total_layout, this, true)

        viewContainer = findViewById(R.id.view_container)
        subTotalContainer = findViewById(R.id.view_order_subtotal_container)
        shippingContainer =
            findViewById(R.id.view_order_shipping_container)
        includedTaxesContainer =
            findViewById(R.id.view_order_taxes_incl_container)
        promotionContainer =
            findViewById(R.id.view_order_promotion_container)
        separatorView = findViewById(R.id.view_separator)
        totalContainer = findViewById(R.id.view_order_total_container)
        tosTextView = findViewById(R.id.view_order_terms)
        acceptTosCheckbox =
            findViewById(R.id.view_accept_order_terms)
        proceedButton = findViewById(R.id.view_order_proceed_button)
    }

    /**
     * Styles every child and connects it to mViewModel. Observers are registered only if
     * mViewModel is non-null at this moment. The context must be a LifecycleOwner or the casts
     * below throw. Each call adds another set of observers.
     */
    fun iniUI(uiParams: UIParams) {
        super.initUI(uiParams.sectionId)
        // Forces top and bottom padding to 0 while keeping the current left and right padding.
        setPadding(paddingLeft, 0, paddingRight, 0)
        viewContainer.setIsRtl(uiParams.isRtl)

        // Every price line uses subtitleFont on both sides. The shipping line gets no left label
        // here because updateContent chooses it for each order.
        subTotalContainer.initUI(uiParams.subtitleFont, uiParams.subtitleFont, uiParams.isRtl)
        subTotalContainer.tvLeftTextView.text = Languages.getCommerceCheckoutOrderSubtotal()

        shippingContainer.initUI(uiParams.subtitleFont, uiParams.subtitleFont, uiParams.isRtl)

        includedTaxesContainer.initUI(uiParams.subtitleFont, uiParams.subtitleFont, uiParams.isRtl)
        includedTaxesContainer.tvLeftTextView.text = CommerceUtils.getTaxesModeString()

        promotionContainer.initUI(uiParams.subtitleFont, uiParams.subtitleFont, uiParams.isRtl)
        promotionContainer.tvLeftTextView.text = Languages.getCommerceCheckoutPromotionLabel()

        totalContainer.initUI(uiParams.subtitleFont, uiParams.subtitleFont, uiParams.isRtl)
        totalContainer.tvLeftTextView.text = Languages.getCommerceCheckoutTotal()

        tosTextView.setGBSettingsFont(uiParams.textFont)
        tosTextView.setLinkTextColor(uiParams.textFont.color)
        // LinkMovementMethod makes the clickable spans from getSpannableTerms respond to taps.
        tosTextView.movementMethod = LinkMovementMethod.getInstance()
        tosTextView.setText(
            LoginV2Utils.getSpannableTerms(Languages.getCommerceCheckoutTermsLogged()),
            TextView.BufferType.SPANNABLE
        )

        val checkboxUIParams = CommerceCheckoutCheckboxView.UIParams(
            sectionId = uiParams.sectionId,
            textFont = uiParams.textFont,
            textColor = uiParams.textFont.color,
            checkboxOn = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(
                uiParams.sectionId,
                DesignSettings.DesignType.COMMERCE_BAG
            ),
            checkboxOff = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(
                uiParams.sectionId,
                DesignSettings.DesignType.COMMERCE_BAG
            ),
            text = "",
            isRtl = uiParams.isRtl
        )
        acceptTosCheckbox.initUI(checkboxUIParams)
        // Set after initUI so the spannable terms replace the empty text passed in
        // checkboxUIParams.
        acceptTosCheckbox.titleTexView.setText(
            LoginV2Utils.getSpannableTerms(Languages.getCommerceCheckoutTerms()),
            TextView.BufferType.SPANNABLE
        )
        acceptTosCheckbox.titleTexView.setLinkTextColor(uiParams.textFont.color)
        // Each toggle sends the new state to updateTermsOfService and plays the checkbox feedback.
        // mViewModel is looked up when the toggle happens, not when the listener is set.
        acceptTosCheckbox.checkbox.setOnCheckedChangeListener { _, isChecked ->
            mViewModel?.updateTermsOfService(isChecked)
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTCHECKBOX, acceptTosCheckbox.checkbox)
        }

        proceedButton.styleButtonWithLevel(
            1,
            uiParams.checkoutButtonSettings
        )
        proceedButton.text = Languages.getCommerceCheckoutProceed()
        proceedButton.setOnClickListener {
            mViewModel?.startPaymentFlow()
        }

        // Loading, payment-method and form-editing emissions each re-run isReadyToPay through
        // refreshProceedButtonState.
        mViewModel?.mIsLoading?.observe(context as LifecycleOwner, Observer {
            refreshProceedButtonState()
        })

        mViewModel?.mPaymentMethodLiveData?.observe(context as LifecycleOwner, Observer {
            // OFFLINE switches the label to the validate-order text. Any other type, or a null
            // value, restores the proceed text.
            if (it?.selectedPaymentMethod == GBPaymentServicesInfo.PaymentType.OFFLINE) {
                proceedButton.text = Languages.getCommerceCheckoutValidateOrder()
            } else {
                proceedButton.text = Languages.getCommerceCheckoutProceed()
            }
            refreshProceedButtonState()
        })

        mViewModel?.mIsFormEditing?.observe(context as LifecycleOwner, Observer {
            refreshProceedButtonState()
        })

        // Requires separatorColor to be non-null; otherwise the !! throws NullPointerException.
        separatorView.setBackgroundColor(uiParams.separatorColor!!)

        // Without shipping taxes, the shipping line moves right after the included taxes line
        if (!CommerceUtils.hasShippingTaxes()) {
            // removeView must come first, because Android refuses to add a view that already has a
            // parent. The index is read after removal, so it is the taxes line's current position.
            // For example, if taxes sits at index 2 once shipping is removed, shipping is
            // reinserted at 3.
            viewContainer.removeView(shippingContainer)
            viewContainer.addView(
                shippingContainer,
                viewContainer.indexOfChild(includedTaxesContainer) + 1
            )
        }
    }

    /**
     * Writes one order's amounts into the lines prepared by iniUI and sets their visibility. It
     * then re-evaluates the button and picks the terms widget from the login state.
     */
    fun updateContent(order: GBOrder, sectionId: String) {
        val commerceInfos =
            CommerceRepository.getInstance().commerceInfos.value

        subTotalContainer.tvRightTextView.text = CommerceUtils.getFormattedPrice(order.subtotal)

        // A positive shipping cost shows the formatted price. Its label includes tax only when
        // pricing details report a shipping tax_amount above 0. A cost of 0 or less shows the free
        // text with the tax-included label. Whether the line appears at all depends only on
        // hasShippingMethods, not on the cost.
        if (order.getShippingCost() > 0) {
            shippingContainer.tvRightTextView.text = CommerceUtils.getFormattedPrice(order.getShippingCost())
            shippingContainer.tvLeftTextView.text =
                if (order.pricingDetails != null && order.pricingDetails.shipping.tax_amount > 0) Languages.getCommerceCheckoutOrderShippingTaxIncl() else Languages.getCommerceCheckoutOrderShipping()
        } else {
            shippingContainer.tvRightTextView.text = Languages.getCommerceCheckoutFree()
            shippingContainer.tvLeftTextView.text =
                Languages.getCommerceCheckoutOrderShippingTaxIncl()
        }
        shippingContainer.visibility = if (order.hasShippingMethods()) View.VISIBLE else View.GONE
        val pricingDetails: GBCheckoutPricingDetails? = order.pricingDetails
        // The check is >= 0, so a tax amount of exactly 0 still shows the line with a formatted
        // zero. Only null details or a negative amount hide it.
        includedTaxesContainer.visibility =
            if (pricingDetails != null && pricingDetails.taxAmount >= 0) View.VISIBLE else View.GONE
        if (pricingDetails != null && pricingDetails.taxAmount >= 0) {
            includedTaxesContainer.tvRightTextView.text =
                CommerceUtils.getFormattedPrice(pricingDetails.taxAmount)
        }
        // Shown only for a positive discount. The text gets a leading minus, so a discount of 5
        // reads as "-" followed by the formatted 5.
        promotionContainer.visibility = if (order.discount > 0) View.VISIBLE else View.GONE
        promotionContainer.tvRightTextView.text = "-${CommerceUtils.getFormattedPrice(order.discount)}"
        totalContainer.tvRightTextView.text = CommerceUtils.getFormattedPrice(order.total)
        refreshProceedButtonState()

        // Logged-in users see the plain terms text. Others see the checkbox, whose state is sent
        // to updateTermsOfService.
        if (GBApiUserManager.instance().isLoggedIn) {
            tosTextView.visibility = View.VISIBLE
            acceptTosCheckbox.visibility = View.GONE
        } else {
            tosTextView.visibility = View.GONE
            acceptTosCheckbox.visibility = View.VISIBLE
        }
    }

    private fun refreshProceedButtonState() {
        // The !! requires mViewModel to be set; if it is null, this throws NullPointerException.
        val isReadyToPay = mViewModel?.isReadyToPay()!!
        changeProceedButtonState(isReadyToPay)
    }

    /**
     * Readiness is shown only through opacity: fully opaque when ready, half transparent (0.5)
     * otherwise.
     */
    private fun changeProceedButtonState(isEnabled: Boolean) {
        if(isEnabled) {
            proceedButton.alpha = 1f
        } else {
            proceedButton.alpha = 0.5f
        }
    }
}
