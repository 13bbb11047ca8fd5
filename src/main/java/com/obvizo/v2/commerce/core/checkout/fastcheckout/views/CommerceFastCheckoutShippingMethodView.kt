/*
 * Shows an order's shipping methods as a radio group in the fast checkout, keeping only methods
 * whose shipping type matches the view model's mShippingTypeSelected value. initUI reads the
 * section's design settings into uiParams, which updateShippingMethods hands to each radio button
 * it builds, so initUI must run first or the buttons get no styling. updateContent is the entry
 * point for a new order: it rebuilds the buttons only when the list of compatible IDs has changed,
 * then restores or picks a selection. A pick by the user goes back to the view model through
 * onSelectionChange, and when nothing matches, a placeholder message is shown.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.commerce.models.GBShippingMethod
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

/**
 * Acts as its own radio-group listener, so selection changes from radioGroupHandler arrive in
 * onSelectionChange.
 */
class CommerceFastCheckoutShippingMethodView : CommerceFastCheckoutBaseView,
    GBRadioGroupHandler.RadioGroupListener {
    lateinit var viewContainer: GBLinearLayout
    lateinit var emptyContainer: GBFrameLayout
    lateinit var emptyMessageTextView: GBTextView

    lateinit var titleTextView: GBTextView

    /**
     * Built by initUI and null until then; while it is null, updateShippingMethods adds buttons
     * without calling their initUI.
     */
    var uiParams: CommerceCheckoutRadioButtonView.UIParams? = null

    lateinit var radioGroupHandler: GBRadioGroupHandler

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The layout is inflated and attached to this view before the lookups below, because
        // findViewById only finds children that already exist.
        LayoutInflater.from(context)
            .inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)

        viewContainer = findViewById(R.id.view_container)
        emptyContainer = findViewById(R.id.view_empty_container)
        emptyMessageTextView = findViewById(R.id.view_tv_emptymessage)
        titleTextView = findViewById(R.id.view_tv_title)

        // The handler manages the buttons placed in view_rd_btn_container; registering this view
        // routes its selection changes to onSelectionChange.
        radioGroupHandler = GBRadioGroupHandler(findViewById<ViewGroup>(R.id.view_rd_btn_container))
        radioGroupHandler.setRadioGroupListener(this)
    }

    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        // Both containers follow the section's right-to-left setting, looked up with the sectionId
        // argument.
        viewContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        emptyContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))

        val designType = DesignSettings.DesignType.COMMERCE_BAG

        // The view's background is the list background colour with the configured list opacity
        // applied through UiUtils.addOpacity.
        this.setBackgroundColor(
            (UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
                    sectionId,
                    designType
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                    sectionId,
                    designType
                )
            ))
        )

        // Option titles and option texts each get a normal and a selected colour, and the radio
        // buttons receive both fonts through uiParams.
        val titleFont: GBSettingsFont =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
                mSectionID,
                designType
            )
        titleFont.setColor(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(
                mSectionID,
                designType
            )
        )
        titleFont.setSelectedColor(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(
                mSectionID,
                designType
            )
        )

        val textFont: GBSettingsFont =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(
                mSectionID,
                designType
            )
        textFont.setColor(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(
                mSectionID,
                designType
            )
        )
        textFont.setSelectedColor(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(
                mSectionID,
                designType
            )
        )

        val design: GBSettingsShape =
            DesignSettings.getGbsettingsSectionsDesignCheckoutShape(mSectionID, designType)
        // Throws if mSectionID is still null after super.initUI.
        val sectionID: String = mSectionID!!
        val borderColor: Int =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(
                mSectionID,
                designType
            )
        val backgroundColor: Int =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(
                mSectionID,
                designType
            )
        val selectedColor: Int =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(
                mSectionID,
                designType
            )
        val radioButtonColor: Int =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(
                mSectionID,
                designType
            )
        val toggleColor: Int =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(
                mSectionID,
                designType
            )

        // A fixed light grey, passed as the disabled colour in uiParams.
        val disable = Color.parseColor("#E0E0E0")

        uiParams = CommerceCheckoutRadioButtonView.UIParams(
            sectionID,
            titleFont,
            textFont,
            borderColor,
            backgroundColor,
            selectedColor,
            radioButtonColor,
            toggleColor,
            disable,
            Settings.getGbsettingsSectionsIsrtl(sectionId),
            viewShape = design
        )

        emptyMessageTextView.setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
                sectionId,
                designType
            )
        )

        // The placeholder has a transparent fill framed by the option border colour, with a corner
        // radius taken from the checkout shape.
        emptyContainer.background = UiUtils.createRectangleBackground(
            Color.TRANSPARENT,
            design.getRadiusBasedOnType(true),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(
                mSectionID,
                designType
            )
        )
    }

    /**
     * A null order only clears the buttons. Otherwise the compatible list decides between the
     * placeholder and the radio group.
     */
    fun updateContent(order: GBOrder?) {
        val textFont: GBSettingsFont =
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(
                mSectionID,
                DesignSettings.DesignType.COMMERCE_BAG
            )

        titleTextView.setGBSettingsFont(textFont)
        titleTextView.text = Languages.getCommerceCheckoutShippingSubtitle()

        if (order != null) {
            // Get the list of compatible shipping type.
            val shippingTypeFilter: GBShippingMethod.ShippingType? =
                this.mViewModel?.mShippingTypeSelected?.value
            val shippingMethodCompatibleList =
                order.getShippingMethodsWithShippingType(shippingTypeFilter)

            if (shippingMethodCompatibleList.isNullOrEmpty()) {
                radioGroupHandler.reset()
                // Example: with no shipping address and a filter other than PICKUP, including a
                // null filter, the placeholder asks for an address; with PICKUP it reports that no
                // method is available.
                showEmptyMessageContainer(
                    true,
                    (order.shippingAddress == null && shippingTypeFilter != GBShippingMethod.ShippingType.PICKUP)
                )
            } else {
                emptyContainer.visibility = View.GONE

                val newData = ArrayList<String>(shippingMethodCompatibleList.size)
                for (method in shippingMethodCompatibleList) {
                    newData.add(method.id)
                }

                // Compares the new IDs with those stored by setListData in updateShippingMethods.
                // When they are equal, the existing buttons and their selection are kept.
                if (!radioGroupHandler.isNewDataEquals(newData)) {
                    radioGroupHandler.reset()
                    updateShippingMethods(order)
                }

                // A method already set on the order wins. Otherwise the first compatible method is
                // chosen, but only when nothing is selected yet and listShippingMethodIDS is not
                // empty.
                if (Utils.isStringNonNull(order.shippingMethodId)) {
                    radioGroupHandler.selectRadioButtonById(order.shippingMethod.id)
                } else {
                    if (radioGroupHandler.currentSelection == null && order.listShippingMethodIDS.isNotEmpty()) {
                        radioGroupHandler.selectRadioButtonById(shippingMethodCompatibleList[0].id)
                    }
                }
            }
        } else {
            radioGroupHandler.reset()
        }
    }

    /**
     * Rebuilds the buttons from availableShippingMethods, adding one for each method whose
     * shippingType equals the current filter; a null filter matches only methods whose type is
     * also null.
     */
    fun updateShippingMethods(order: GBOrder) {
        radioGroupHandler.reset()

        for (shippingMethod in order.availableShippingMethods) {
            val shippingTypeFilter: GBShippingMethod.ShippingType? =
                this.mViewModel?.mShippingTypeSelected?.value

            if (shippingTypeFilter == shippingMethod.shippingType) {
                val radioButton = CommerceCheckoutRadioButtonView(context)
                uiParams?.let { radioButton.initUI(radioGroupHandler, it) }
                // Each button carries its shipping type as its tag.
                radioButton.tag = shippingMethod.shippingType
                radioButton.setContent(
                    shippingMethod.id,
                    shippingMethod.titleWithPrice,
                    shippingMethod.descriptionWithDelivery,
                    null
                )

                radioGroupHandler.addRadioButton(radioButton)
            }
        }

        // the IDs of the buttons built, as updateContent compares them
        radioGroupHandler.setListData(order.getShippingMethodsWithShippingType(this.mViewModel?.mShippingTypeSelected?.value).mapTo(ArrayList()) { it.id })

        // The placeholder shows only when no button was added, and it uses the same address rule
        // as updateContent.
        val isShown = radioGroupHandler.getListRadioButtons().isEmpty()
        var isUnfilledAddress = false

        if (order.shippingAddress == null) {
            val shippingType: GBShippingMethod.ShippingType? =
                this.mViewModel?.mShippingTypeSelected?.value

            isUnfilledAddress = shippingType != GBShippingMethod.ShippingType.PICKUP
        }

        showEmptyMessageContainer(isShown, isUnfilledAddress)
    }

    /**
     * When shown, the message asks for an address if isUnfilledAddress is true, and otherwise says
     * no method is available; when hidden, the container is GONE and takes no space.
     */
    private fun showEmptyMessageContainer(isShown: Boolean, isUnfilledAddress: Boolean) {
        if (isShown) {
            emptyContainer.visibility = View.VISIBLE
            emptyMessageTextView.text = if (isUnfilledAddress) Languages.getCommerceCheckoutShippingPlaceholderUnfilled()
            else Languages.getCommerceCheckoutShippingPlaceholderUnavailable()
        } else {
            emptyContainer.visibility = View.GONE
        }
    }

    /**
     * Ignores a null selection and forwards an ID only when it differs from the view model's
     * orderShippingMethodId, so choosing the method the order already holds sends no change.
     */
    override fun onSelectionChange(selectedRadioButton: GBRadioGroupHandler.RadioButtonInterface?) {
        selectedRadioButton?.let {
            if (it.getRadioButtonID() != mViewModel?.orderShippingMethodId) {
                mViewModel?.changeShippingMethodSelection(it.getRadioButtonID())
            }
        }
    }
}
