/*
 * Shows an order's payment methods as a radio group in fast checkout, or an empty-state message
 * when the order offers none. The constructor inflates the layout and puts a GBRadioGroupHandler
 * over the radio container. initUI applies the section's colours, fonts and border shape.
 * updateCheckoutOrder rebuilds the radios only when the order's list of service names changes, and
 * adds radios only for methods whose payment module is active. It then restores the selection held
 * in the view model or falls back to the first usable method. The card radio's modify button
 * forwards to the view model's checkout callback.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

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
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutBaseView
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
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.DesignSettings.DesignType.COMMERCE_BAG
import com.obvizo.v2.data.Settings

class CommerceFastCheckoutPaymentContainer : CommerceCheckoutBaseView {

    var titleTextView: GBTextView
    var titleContainer: GBLinearLayout
    var emptyContainer: FrameLayout
    var emptyMessageTextView: GBTextView
    var radioButtonsContainer: LinearLayout
    /**
     * Owns the radio views added under radioButtonsContainer. It also keeps the last list of
     * service names, which updateCheckoutOrder compares against to decide whether to rebuild.
     */
    var radioGroupHandler: GBRadioGroupHandler

    /**
     * Lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentManager: FragmentManager

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after whichever super constructor is used. Inflating with attachToRoot true adds the
     * layout's children to this view, which is why the findViewById calls below succeed right
     * away.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_paymentmethod_layout, this, true)
        titleContainer = findViewById(R.id.view_paymentmethod_title_container)
        titleTextView = findViewById(R.id.view_tv_title)
        emptyContainer = findViewById(R.id.view_empty_container)
        emptyMessageTextView = findViewById(R.id.view_tv_emptymessage)

        radioButtonsContainer = findViewById(R.id.view_rd_btn_container)
        radioGroupHandler = GBRadioGroupHandler(radioButtonsContainer)
    }

    /**
     * Applies the section's design settings. super.initUI runs first, before any of the section
     * lookups below.
     */
    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)

        // Title related
        titleContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))

        // Background Color
        setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, COMMERCE_BAG),DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, COMMERCE_BAG)))


        // Empty message related
        emptyMessageTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, COMMERCE_BAG))
        emptyMessageTextView.text = Languages.getCommerceCheckoutPaymentEmptyMessage()

        // Background related
        val shape = DesignSettings.getGbsettingsSectionsDesignCheckoutShape(mSectionID, COMMERCE_BAG)
        // The empty-state box is drawn as a transparent rectangle whose radius comes from the
        // section shape and whose border uses the option border colour, so only the outline shows.
        emptyContainer.background = UiUtils.createRectangleBackground(Color.TRANSPARENT, shape.getRadiusBasedOnType(true), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, COMMERCE_BAG))
    }

    /**
     * The title text and font are refreshed on every call, even for a null order. A null order
     * then returns early, which leaves the radios, the selection and the visibility exactly as the
     * previous call set them.
     */
    fun updateCheckoutOrder(sectionId: String?, order: GBOrder?) {

        val titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionId, COMMERCE_BAG)

        titleTextView.text = Languages.getCommerceCheckoutPayment()
        titleTextView.setGBSettingsFont(titleFont)

        if(order == null) return
        if(order.hasPaymentMethods()){
            emptyContainer.visibility = View.GONE
            radioButtonsContainer.visibility = View.VISIBLE

            // Rebuilds only when the service names differ from the last stored list, so repeated
            // calls with the same order keep the existing radio views and their selection.
            if(!radioGroupHandler.isNewDataEquals(order.availablePaymentMethods.listServicesNames)){
                // Clears the old radios first so the new set is not appended to them.
                radioGroupHandler.reset()

                // Selected radios use the subtitle font with the option colour and the selected
                // colour. Unselected radios use the text font with its own option colour.
                val fontSelected = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(mSectionID, COMMERCE_BAG)
                fontSelected.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(mSectionID, COMMERCE_BAG)
                fontSelected.selectedColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(mSectionID, COMMERCE_BAG)

                val fontUnselected = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(mSectionID, COMMERCE_BAG)
                fontUnselected.color = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(mSectionID, COMMERCE_BAG)
                val uiParams = generatePaymentRadioUIParams(sectionId, fontSelected, fontUnselected)

                val availablePaymentMethods = order.availablePaymentMethods.services

                addPaymentMethodsRadioButtons(sectionId, uiParams, availablePaymentMethods)
                // Stores the order's full name list, including services that isPaymentMethodValid
                // filtered out. The next comparison is therefore against the order's list, not
                // against the radios actually shown.
                radioGroupHandler.setListData(order.availablePaymentMethods.listServicesNames)
            }

            // Unless the view model's stored selection is UNKNOWN, the radio whose id equals that
            // type's serviceName is selected. Otherwise a default is chosen only when nothing is
            // selected yet.
            val paymentSelected = mViewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod
            if(paymentSelected != GBPaymentServicesInfo.PaymentType.UNKNOWN){
                radioGroupHandler.selectRadioButtonById(mViewModel?.mPaymentMethodLiveData?.value?.selectedPaymentMethod?.serviceName)
            }else if(radioGroupHandler.currentSelection == null){
                // This picks the first service in the order that passes the module check, so it
                // has a radio.
                radioGroupHandler.selectRadioButtonById(order.availablePaymentMethods.services.firstOrNull { isPaymentMethodValid(it) }?.serviceName)
            }
        }else{
            // With no payment methods the handler is reset, as on the rebuild path, so no earlier
            // radios remain. The empty message replaces the radio list.
            radioGroupHandler.reset()
            emptyContainer.visibility = View.VISIBLE
            radioButtonsContainer.visibility = View.GONE
        }
    }


    /**
     * Walks the types in the order's sequence and adds a radio only for those that pass
     * isPaymentMethodValid. For example, with types [PAYPAL, UNKNOWN, STRIPE] the UNKNOWN entry
     * never gets a radio.
     */
    private fun addPaymentMethodsRadioButtons(sectionId: String?, uiParams: CommerceCheckoutRadioButtonView.UIParams, paymentTypes: List<GBPaymentServicesInfo.PaymentType>) {
        for (paymentType in paymentTypes){

            if (isPaymentMethodValid(paymentType)) {
                val newCheckoutPaymentRadio = generatePaymentRadio(uiParams, paymentType)

                if(paymentType == GBPaymentServicesInfo.PaymentType.STRIPE){
                    // The cast holds because generatePaymentRadio builds a
                    // CommerceCheckoutPaymentCreditCardView exactly when the type is STRIPE.
                    val ccPaymentRadio = newCheckoutPaymentRadio as CommerceCheckoutPaymentCreditCardView
                    ccPaymentRadio.modifyButton.setOnClickListener {
                        displayModifyPaymentCard(sectionId)
                    }
                }

                radioGroupHandler.addRadioButton(newCheckoutPaymentRadio)
            }
        }
    }

    private fun generatePaymentRadio(uiParams: CommerceCheckoutRadioButtonView.UIParams, paymentMethod: GBPaymentServicesInfo.PaymentType): CommerceCheckoutRadioButtonView {
        // Only STRIPE gets the credit-card variant with its modify button. STRIPE_ELEMENTS and
        // every other type get the plain radio.
        val newPaymentRadio: CommerceCheckoutRadioButtonView = if(paymentMethod == GBPaymentServicesInfo.PaymentType.STRIPE) CommerceCheckoutPaymentCreditCardView(context)
                                                                else CommerceCheckoutRadioButtonView(context)
        newPaymentRadio.initUI(radioGroupHandler, uiParams)


        // The radio's id is the serviceName, the same key that updateCheckoutOrder passes to
        // selectRadioButtonById. Both subtitle arguments are null, so only the name and the icon
        // are shown.
        newPaymentRadio.setContent(paymentMethod.serviceName, getPaymentMethodName(paymentMethod), null, null)
        newPaymentRadio.setIconDrawable(getPaymentMethodIcon(paymentMethod))

        return newPaymentRadio
    }

    private fun generatePaymentRadioUIParams(sectionId: String?, titleFont: GBSettingsFont, subtitleFont: GBSettingsFont): CommerceCheckoutRadioButtonView.UIParams {
        // This unselected radio ring color is fixed rather than taken from the design settings.
        val borderRadioButtonColor = Color.parseColor("#E0E0E0")

        // mSectionID!! throws if the base view has no section id. Every colour here is read with
        // mSectionID, while the RTL flag is read with the sectionId argument.
        return CommerceCheckoutRadioButtonView.UIParams(mSectionID!!,
                titleFont,
                subtitleFont,
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(mSectionID, COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(mSectionID, COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(mSectionID, COMMERCE_BAG),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(mSectionID, COMMERCE_BAG),
                borderRadioButtonColor,
                Settings.getGbsettingsSectionsIsrtl(sectionId),
                false,
                false,
                DesignSettings.getGbsettingsSectionsDesignCheckoutShape(mSectionID, COMMERCE_BAG))
    }

    /**
     * Does nothing when there is no view model or no checkout callback, because of the safe calls.
     */
    protected fun displayModifyPaymentCard(sectionId: String?) {
        mViewModel?.getOnCheckoutViewCallback()?.onDisplayModifyCardClick()
    }


    /**
     * Some labels are localized through Languages and others are fixed literals. GPAY and ONECLICK
     * share the label "Google Pay", and any type not listed, UNKNOWN for instance, gets an empty
     * string.
     */
    private fun getPaymentMethodName(paymentMethod: GBPaymentServicesInfo.PaymentType): String {
        var paymentMethodName = ""

        when (paymentMethod) {
            GBPaymentServicesInfo.PaymentType.SANDBOX ->
                paymentMethodName = Languages.getCommerceCheckoutFakePayment()

            GBPaymentServicesInfo.PaymentType.PAYPAL -> paymentMethodName = "Paypal"

            GBPaymentServicesInfo.PaymentType.STRIPE_ELEMENTS -> paymentMethodName = Languages.getCommerceCheckoutStripeOtherMethods()

            GBPaymentServicesInfo.PaymentType.STRIPE -> paymentMethodName = Languages.getCommerceCheckoutCreditCard()

            GBPaymentServicesInfo.PaymentType.OFFLINE -> paymentMethodName = Languages.getCommerceCheckoutOfflinePayment()

            GBPaymentServicesInfo.PaymentType.MERCADOPAGO -> paymentMethodName = Languages.getCommerceCheckoutMercado()

            GBPaymentServicesInfo.PaymentType.GPAY -> paymentMethodName = "Google Pay"

            GBPaymentServicesInfo.PaymentType.ONECLICK -> paymentMethodName = "Google Pay"

            GBPaymentServicesInfo.PaymentType.CLASSIC -> paymentMethodName = "Payment request api"

            else -> paymentMethodName = ""
        }

        return paymentMethodName
    }

    /**
     * Only GPAY, ONECLICK, PAYPAL, MERCADOPAGO and STRIPE have icons, and STRIPE's is the "Multi"
     * brand icon from StripeUtils. SANDBOX, OFFLINE, STRIPE_ELEMENTS and CLASSIC return null.
     */
    private fun getPaymentMethodIcon(paymentMethod : GBPaymentServicesInfo.PaymentType) : Drawable? {
        when (paymentMethod) {
            GBPaymentServicesInfo.PaymentType.ONECLICK,
            GBPaymentServicesInfo.PaymentType.GPAY -> {
                return DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_gpay)
            }
            GBPaymentServicesInfo.PaymentType.PAYPAL -> {
                return DataManager.getVectorDrawableFromResource(R.drawable.ic_payment_paypal)
            }
            GBPaymentServicesInfo.PaymentType.MERCADOPAGO -> {
                return DataManager.getVectorDrawableFromResource(R.drawable.ic_mercado_pago)
            }
            GBPaymentServicesInfo.PaymentType.STRIPE -> {
                return StripeUtils.getSvgBrandIcon("Multi")
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Decides whether a method gets a radio and whether it can be the default selection. Each type
     * maps to its module's activation flag. ONECLICK, CLASSIC and unlisted types count as valid,
     * and UNKNOWN never does.
     */
    private fun isPaymentMethodValid(paymentMethod: GBPaymentServicesInfo.PaymentType): Boolean {

        var activatedModule: Boolean

        when (paymentMethod) {
            GBPaymentServicesInfo.PaymentType.SANDBOX ->
                activatedModule = GBPaymentSandboxModuleManager.getInstance().isModuleActivated

            GBPaymentServicesInfo.PaymentType.PAYPAL -> activatedModule = GBPaymentPaypalModuleManager.getInstance().isModuleActivated

            GBPaymentServicesInfo.PaymentType.MERCADOPAGO -> activatedModule = GBPaymentMercadoPagoModuleManager.isModuleActivated

            GBPaymentServicesInfo.PaymentType.STRIPE_ELEMENTS, GBPaymentServicesInfo.PaymentType.STRIPE -> activatedModule = GBPaymentStripeModuleManager.getInstance().isModuleActivated

            GBPaymentServicesInfo.PaymentType.OFFLINE -> activatedModule = GBOfflinePaymentModuleManager.isModuleActivated

            GBPaymentServicesInfo.PaymentType.GPAY -> activatedModule = GBPaymentGPayModuleManager.getInstance().isModuleActivated

            GBPaymentServicesInfo.PaymentType.ONECLICK -> activatedModule = true

            GBPaymentServicesInfo.PaymentType.CLASSIC -> activatedModule = true

            GBPaymentServicesInfo.PaymentType.UNKNOWN -> activatedModule = false

            else -> activatedModule = true
        }

        // Google Pay based methods also need the device to be ready to pay
        if (paymentMethod == GBPaymentServicesInfo.PaymentType.GPAY || paymentMethod == GBPaymentServicesInfo.PaymentType.ONECLICK)
            // The readiness value is force-unwrapped, so a live data that has not been given a
            // value yet throws here. For example, with GPAY's module active but readiness false,
            // the result is false and no Google Pay radio is added.
            activatedModule = activatedModule && GBGooglePayManager.getInstance().isReadyToPayLiveData.value!!

        return activatedModule
    }
}
