/*
 * Builds the checkout section that lets the user pick a payment method. It shows a titled list of
 * radio options, one for each usable payment service of the order, or an empty-state box when the
 * order offers none. updateCheckoutOrder drives the section: it sets the title from the login
 * state, rebuilds the radios only when the order's service names change, and then restores or
 * picks a selection. The shared GBRadioGroupHandler owns the buttons in buttonContainer, the last
 * service-name list and the current selection. onPaymentMethodSelected sends a chosen radio's ID,
 * which is its service name, to the view model.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutPaymentCreditCardView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.commerce.core.common.StripeUtils
import com.obvizo.v2.commerce.core.data.GBGooglePayManager
import com.obvizo.v2.commerce.module.payment.googlepay.GBPaymentGPayModuleManager
import com.obvizo.v2.commerce.module.payment.mercadopago.GBPaymentMercadoPagoModuleManager
import com.obvizo.v2.commerce.module.payment.offlinepayment.GBOfflinePaymentModuleManager
import com.obvizo.v2.commerce.module.payment.paypal.GBPaymentPaypalModuleManager
import com.obvizo.v2.commerce.module.payment.sandbox.GBPaymentSandboxModuleManager
import com.obvizo.v2.commerce.module.payment.stripe.GBPaymentStripeModuleManager
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.commerce.models.GBPaymentServicesInfo
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

/**
 * mViewModel and mSectionID, used throughout, are inherited from CommerceCheckoutBaseView.
 */
class CommerceCheckoutPaymentContainer : CommerceCheckoutBaseView {

    var titleContainer : GBLinearLayout
    var titleTextView : GBTextView
    var buttonContainer : LinearLayout
    /**
     * Owns the radio views added to buttonContainer. It also keeps the last service-name list,
     * which lets updateCheckoutOrder skip identical rebuilds.
     */
    var radioGroupHandler : GBRadioGroupHandler

    lateinit var fragmentManager: FragmentManager

    var emptyContainer: FrameLayout
    var emptyMessageTextView : GBTextView

    /**
     * All three constructors run the same inflation and lookups, so a change to one must be copied
     * to the others. The views are non-lateinit properties, so each constructor has to assign
     * every one of them.
     */
    constructor(context: Context?):super(context) {
        // Inflating with attachToRoot set to true makes the layout children of this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)

        this.titleContainer = this.findViewById(R.id.view_paymentmethod_title_container)
        this.titleTextView = this.findViewById(R.id.view_tv_title)
        this.emptyContainer = this.findViewById(R.id.view_empty_container)
        this.emptyMessageTextView = this.findViewById(R.id.view_tv_emptymessage)
        this.buttonContainer = this.findViewById(R.id.view_rd_btn_container)

        // The handler is created only after buttonContainer is found, because it is built around
        // that container.
        this.radioGroupHandler = GBRadioGroupHandler(buttonContainer)
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)

        this.titleContainer = this.findViewById(R.id.view_paymentmethod_title_container)
        this.titleTextView = this.findViewById(R.id.view_tv_title)
        this.emptyContainer = this.findViewById(R.id.view_empty_container)
        this.emptyMessageTextView = this.findViewById(R.id.view_tv_emptymessage)
        this.buttonContainer = this.findViewById(R.id.view_rd_btn_container)

        this.radioGroupHandler = GBRadioGroupHandler(buttonContainer)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int):super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)

        this.titleContainer = this.findViewById(R.id.view_paymentmethod_title_container)
        this.titleTextView = this.findViewById(R.id.view_tv_title)
        this.emptyContainer = this.findViewById(R.id.view_empty_container)
        this.emptyMessageTextView = this.findViewById(R.id.view_tv_emptymessage)
        this.buttonContainer = this.findViewById(R.id.view_rd_btn_container)

        this.radioGroupHandler = GBRadioGroupHandler(buttonContainer)
    }

    /**
     * Applies the per-section design to the container and the empty state: RTL title, list
     * background, empty-message font and text, and the empty box's border.
     */
    override fun initUI(sectionID: String?) {
        super.initUI(sectionID)


        this.titleContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionID))

        val designBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionID, DesignSettings.DesignType.COMMERCE_BAG)
        val designOpacity = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionID, DesignSettings.DesignType.COMMERCE_BAG)

        // addOpacity merges the configured color and opacity into the single color used for the
        // background.
        this.setBackgroundColor(UiUtils.addOpacity(designBackgroundColor, designOpacity))

        this.emptyMessageTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionID, DesignSettings.DesignType.COMMERCE_BAG))
        this.emptyMessageTextView.text = Languages.getCommerceCheckoutPaymentEmptyMessage()

        val shapeOptionChecked = DesignSettings.getGbsettingsSectionsDesignCheckoutShape(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        // The empty box gets a transparent fill with the option border color and the checkout
        // shape's radius, so it matches the style of the option rows.
        emptyContainer.background = UiUtils.createRectangleBackground(Color.TRANSPARENT, shapeOptionChecked.getRadiusBasedOnType(true), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG))
    }


    /** The radio chosen is the checkout's payment method (radios are identified by service name). */
    fun onPaymentMethodSelected(selectedRadio: GBRadioGroupHandler.RadioButtonInterface?) {
        // A null radio is ignored. The radio ID is the service name set in generatePaymentRadio,
        // so the view model receives a service name.
        selectedRadio?.let { mViewModel?.changePaymentMethodSelection(it.getRadioButtonID()) }
    }

    /**
     * With a null order only the title is updated, and the buttons and selection stay as they
     * were. Otherwise the order either fills and selects the radio list or switches to the empty
     * state.
     */
    fun updateCheckoutOrder(sectionUID: String?, gbOrder: GBOrder?) {

        val titleFont : GBSettingsFont

        // Logged-in users get the title font with the payment subtitle text. Guests get the
        // block-title font with the payment heading text.
        if (GBApiUserManager.instance().isLoggedIn()) {
            titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(sectionUID, DesignSettings.DesignType.COMMERCE_BAG)
            this.titleTextView.text = Languages.getCommerceCheckoutPaymentSubtitle()
        } else {
            titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionUID, DesignSettings.DesignType.COMMERCE_BAG)
            this.titleTextView.text = Languages.getCommerceCheckoutPayment()
        }

        this.titleTextView.setGBSettingsFont(titleFont)


        gbOrder?.let { order ->
            order.let {
                if (order.hasPaymentMethods()) {
                    emptyContainer.visibility = View.GONE
                    buttonContainer.visibility = View.VISIBLE

                    // When the service names match the last list, the existing views and their
                    // selection are kept. Only a changed list rebuilds the radios.
                    if (!this.radioGroupHandler.isNewDataEquals(order.availablePaymentMethods.listServicesNames)) {
                        // Clears the old buttons first, so that a rebuild does not add a second
                        // copy of every option.
                        radioGroupHandler.reset()

                        // The option title font gets a normal and a selected color, and the option
                        // text font gets a normal color. Both go into one UIParams that every
                        // radio shares.
                        val shopDesignOptionTitle = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                        shopDesignOptionTitle.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                        shopDesignOptionTitle.selectedColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)

                        val shopDesignOptionText = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                        shopDesignOptionText.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
                        val defaultParams = generatePaymentRadioUIParams(sectionUID, shopDesignOptionTitle, shopDesignOptionText)
                        this.addPaymentMethodsRadioButtons(sectionUID, defaultParams, order.availablePaymentMethods.services)
                        // The full list of service names is stored, including services that got no
                        // button, so the next call compares against the order's raw list.
                        radioGroupHandler.setListData(order.availablePaymentMethods.listServicesNames)
                    }

                    // A method already chosen in the view model wins. Otherwise the first service
                    // of the order that has a button is selected, but only if nothing is selected yet.
                    if (mViewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod != GBPaymentServicesInfo.PaymentType.UNKNOWN) {
                        // If mViewModel or its live-data value is null, the condition evaluates
                        // null != UNKNOWN as true. This branch then runs with a null ID.
                        radioGroupHandler.selectRadioButtonById(mViewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod?.serviceName)
                    } else if(radioGroupHandler.currentSelection == null) {
                        // Services that got no button are skipped.
                        order.availablePaymentMethods.services.firstOrNull { isPaymentMethodValid(it) }?.let {
                            radioGroupHandler.selectRadioButtonById(it.serviceName)
                        }
                    }

                } else {
                    // With no payment methods, the handler's buttons and selection are reset
                    // before the empty box replaces the list.
                    radioGroupHandler.reset()

                    emptyContainer.visibility = View.VISIBLE
                    buttonContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Adds buttons in the order's service order, skipping any service that isPaymentMethodValid
     * rejects. Only STRIPE gets a working modify-card button.
     */
    private fun addPaymentMethodsRadioButtons(sectionID: String?, defaultParam: CommerceCheckoutRadioButtonView.UIParams, payments: List<GBPaymentServicesInfo.PaymentType>) {

        payments.forEach {
            if(isPaymentMethodValid(it)){
                val radioView = generatePaymentRadio(defaultParam, it)
                if (it == GBPaymentServicesInfo.PaymentType.STRIPE) {
                    (radioView as CommerceCheckoutPaymentCreditCardView).modifyButton.setOnClickListener {
                        displayModifyPaymentCard(sectionID)
                    }
                }

                radioGroupHandler.addRadioButton(radioView)
            }
        }
    }

    /**
     * STRIPE gets the credit-card variant of the row and every other type gets the plain radio.
     * The row is bound to the handler before its content is set.
     */
    private fun generatePaymentRadio(defaultParam: CommerceCheckoutRadioButtonView.UIParams, paymentMethod: GBPaymentServicesInfo.PaymentType): CommerceCheckoutRadioButtonView {
        val radioButtonView = if (paymentMethod == GBPaymentServicesInfo.PaymentType.STRIPE) CommerceCheckoutPaymentCreditCardView(context) else CommerceCheckoutRadioButtonView(context)
        radioButtonView.initUI(radioGroupHandler, defaultParam)

        // The first argument, the service name, becomes the radio ID that selectRadioButtonById
        // and onPaymentMethodSelected use. The other two content slots are left null.
        radioButtonView.setContent(paymentMethod.serviceName, getPaymentMethodName(paymentMethod), null, null)
        radioButtonView.setIconDrawable(getPaymentMethodIcon(paymentMethod))

        return radioButtonView
    }

    /**
     * Colors, shape and section ID come from mSectionID, while the RTL flag comes from the
     * sectionID argument. The unselected toggle color is a fixed light gray.
     */
    private fun generatePaymentRadioUIParams(sectionID: String?, titleFont : GBSettingsFont, subtitleFont: GBSettingsFont): CommerceCheckoutRadioButtonView.UIParams {
        val optionBorderColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        val optionBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        val optionSelectedBackgroundColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        val optionRadioColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        val toggleSelectedColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        val toggleOriginalColor = Color.parseColor("#E0E0E0")
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionID)

        val shapeOptionChecked = DesignSettings.getGbsettingsSectionsDesignCheckoutShape(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        // mSectionID must be non-null here, otherwise the !! throws a NullPointerException while
        // the radios are being built.
        return CommerceCheckoutRadioButtonView.UIParams(mSectionID!!, titleFont, subtitleFont, optionBorderColor, optionBackgroundColor, optionSelectedBackgroundColor, optionRadioColor, toggleSelectedColor, toggleOriginalColor, isRtl, false, false, shapeOptionChecked)
    }

    /**
     * Forwards a click on the Stripe modify button to the checkout callback held by the view
     * model. Nothing happens when the view model or callback is null. The sectionID parameter is
     * not read.
     */
    protected fun displayModifyPaymentCard(sectionID: String?) {
        if(mViewModel != null){
            mViewModel?.getOnCheckoutViewCallback()?.onDisplayModifyCardClick()
        }
    }

    /**
     * Stripe, Mercado Pago, Stripe Elements, offline and sandbox get localized labels. PayPal,
     * Google Pay and CLASSIC use fixed English text. Any other type, such as UNKNOWN, gets an
     * empty label. The initial value is always replaced by the when.
     */
    private fun getPaymentMethodName(paymentMethod : GBPaymentServicesInfo.PaymentType): String {
        var name = "Google Pay"

        when (paymentMethod) {
            GBPaymentServicesInfo.PaymentType.STRIPE -> {
                name = Languages.getCommerceCheckoutCreditCard()
            }
            GBPaymentServicesInfo.PaymentType.MERCADOPAGO -> {
                name = Languages.getCommerceCheckoutMercado()
            }
            GBPaymentServicesInfo.PaymentType.PAYPAL -> {
                name = "Paypal"
            }
            GBPaymentServicesInfo.PaymentType.ONECLICK, GBPaymentServicesInfo.PaymentType.GPAY -> {
                name = "Google Pay"
            }
            GBPaymentServicesInfo.PaymentType.STRIPE_ELEMENTS -> {
                name = Languages.getCommerceCheckoutStripeOtherMethods()
            }
            GBPaymentServicesInfo.PaymentType.OFFLINE -> {
                name = Languages.getCommerceCheckoutOfflinePayment()
            }
            GBPaymentServicesInfo.PaymentType.SANDBOX -> {
                name = Languages.getCommerceCheckoutFakePayment()
            }
            GBPaymentServicesInfo.PaymentType.CLASSIC -> {
                name = "Payment request api"
            }
            else -> {
                name = ""
            }
        }

        return name
    }

    /**
     * Only card, Mercado Pago, PayPal and the two Google Pay types get an icon, and ONECLICK
     * reuses the GPAY drawable. Every other type returns null, so its radio is shown without an
     * icon.
     */
    private fun getPaymentMethodIcon(paymentMethod: GBPaymentServicesInfo.PaymentType): Drawable? {
        when (paymentMethod) {
            GBPaymentServicesInfo.PaymentType.STRIPE -> {
                return StripeUtils.getSvgBrandIcon("Multi")
            }
            GBPaymentServicesInfo.PaymentType.MERCADOPAGO -> {
                return DataManager.getVectorDrawableFromResource(R.drawable.ic_mercado_pago)
            }
            GBPaymentServicesInfo.PaymentType.PAYPAL -> {
                return DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_paypal)
            }
            GBPaymentServicesInfo.PaymentType.GPAY -> {
                return DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_gpay)
            }
            GBPaymentServicesInfo.PaymentType.ONECLICK -> {
                return DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_gpay)
            }
            else -> return null
        }
    }

    // Check validity of the payment method; Google Pay methods also need the device to be ready to pay
    private fun isPaymentMethodValid(paymentMethod: GBPaymentServicesInfo.PaymentType): Boolean {
        // Each module-backed type returns its module's activation flag directly. GPAY returns
        // false only when its module is inactive, and otherwise falls through to the readiness
        // check below. ONECLICK, CLASSIC and other types reach the else branch. Example: an
        // activated GPAY module on a device that is not ready to pay gives false, while CLASSIC
        // always gives true.
        when (paymentMethod) {
            GBPaymentServicesInfo.PaymentType.STRIPE, GBPaymentServicesInfo.PaymentType.STRIPE_ELEMENTS -> {
                return GBPaymentStripeModuleManager.getInstance().isModuleActivated
            }
            GBPaymentServicesInfo.PaymentType.PAYPAL -> {
                return GBPaymentPaypalModuleManager.getInstance().isModuleActivated
            }
            GBPaymentServicesInfo.PaymentType.OFFLINE -> {
                return GBOfflinePaymentModuleManager.isModuleActivated
            }
            GBPaymentServicesInfo.PaymentType.GPAY -> {
                if (!GBPaymentGPayModuleManager.getInstance().isModuleActivated) {
                    return false
                }
            }
            GBPaymentServicesInfo.PaymentType.SANDBOX -> {
                return GBPaymentSandboxModuleManager.getInstance().isModuleActivated
            }
            GBPaymentServicesInfo.PaymentType.MERCADOPAGO -> {
                return GBPaymentMercadoPagoModuleManager.isModuleActivated
            }
            GBPaymentServicesInfo.PaymentType.UNKNOWN -> {
                return false
            }
            else -> {
            }
        }

        if (paymentMethod == GBPaymentServicesInfo.PaymentType.ONECLICK || paymentMethod == GBPaymentServicesInfo.PaymentType.GPAY) {
            // Requires isReadyToPayLiveData to already hold a value. If it is still null, the !!
            // throws instead of returning false.
            return GBGooglePayManager.getInstance().isReadyToPayLiveData.value!!
        } else {
            return true
        }
    }

}
