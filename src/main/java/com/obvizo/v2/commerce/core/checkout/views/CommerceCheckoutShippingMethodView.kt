/*
 * Shows an order's available shipping methods as a group of radio buttons and passes the user's
 * choice to the view model. Each constructor inflates the layout, binds the child views and builds
 * a GBRadioGroupHandler over the button container, with this view as its listener. initUI applies
 * the section's RTL, colors, fonts and empty-state border. updateContent then rebuilds the buttons
 * only when the order's list of method IDs differs from the list the handler last stored, restores
 * a selection, or shows a placeholder message when there is nothing to choose. onSelectionChange
 * asks the view model to switch methods whenever a different ID is picked.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

/**
 * Implements RadioGroupListener so that the handler created in each constructor reports selection
 * changes back to onSelectionChange.
 */
class CommerceCheckoutShippingMethodView : CommerceCheckoutBaseView,
    GBRadioGroupHandler.RadioGroupListener {

    var viewContainer: GBLinearLayout
    var titleTextView: GBTextView
    var buttonsContainer: LinearLayout
    /**
     * Wraps the placeholder message; it is visible only when the order has no shipping methods.
     */
    var emptyContainer: GBFrameLayout
    var emptyMessageTextView: GBTextView

    /**
     * Tracks the radio buttons, the ID list last passed to setListData, and the current selection;
     * updateContent depends on all three.
     */
    var radioGroupHandler: GBRadioGroupHandler

    constructor(context: Context) : super(context) {

        // Inflating with attachToRoot set to true makes the layout's views children of this view,
        // so the findViewById lookups below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)

        viewContainer = findViewById(R.id.view_container)
        titleTextView = findViewById(R.id.view_tv_title)
        buttonsContainer = findViewById(R.id.view_rd_btn_container)
        emptyContainer = findViewById(R.id.view_empty_container)
        emptyMessageTextView = findViewById(R.id.view_tv_emptymessage)

        buttonsContainer = findViewById<View>(R.id.view_rd_btn_container) as LinearLayout

        // The handler needs buttonsContainer to be bound first; registering this view as its
        // listener routes every selection change to onSelectionChange.
        radioGroupHandler = GBRadioGroupHandler(buttonsContainer)
        radioGroupHandler.setRadioGroupListener(this)
    }

    /**
     * Runs the same setup as the one-argument constructor; Android uses this form when the view is
     * inflated from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)

        viewContainer = findViewById(R.id.view_container)
        titleTextView = findViewById(R.id.view_tv_title)
        buttonsContainer = findViewById(R.id.view_rd_btn_container)
        emptyContainer = findViewById(R.id.view_empty_container)
        emptyMessageTextView = findViewById(R.id.view_tv_emptymessage)

        buttonsContainer = findViewById<View>(R.id.view_rd_btn_container) as LinearLayout

        radioGroupHandler = GBRadioGroupHandler(buttonsContainer)
        radioGroupHandler.setRadioGroupListener(this)
    }

    /**
     * Same setup again, for inflation that also passes a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {

        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_shippingmethod_layout, this, true)

        viewContainer = findViewById(R.id.view_container)
        titleTextView = findViewById(R.id.view_tv_title)
        buttonsContainer = findViewById(R.id.view_rd_btn_container)
        emptyContainer = findViewById(R.id.view_empty_container)
        emptyMessageTextView = findViewById(R.id.view_tv_emptymessage)

        buttonsContainer = findViewById<View>(R.id.view_rd_btn_container) as LinearLayout

        radioGroupHandler = GBRadioGroupHandler(buttonsContainer)
        radioGroupHandler.setRadioGroupListener(this)
    }


    /**
     * RTL, background color and font come from the sectionId argument, while the border shape and
     * color come from the base view's mSectionID.
     */
    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)

        // RTL
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // Both containers are flipped, so the options and the placeholder mirror together.
        viewContainer.setIsRtl(isRtl)
        emptyContainer.setIsRtl(isRtl)

        // Colors
        setBackgroundColor(
            UiUtils.addOpacity(
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(
                    sectionId,
                    DesignSettings.DesignType.COMMERCE_BAG
                ),
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(
                    sectionId,
                    DesignSettings.DesignType.COMMERCE_BAG
                )
            )
        )

        // Fonts
        emptyMessageTextView.setGBSettingsFont(
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
                sectionId,
                DesignSettings.DesignType.COMMERCE_BAG
            )
        )

        //Background
        val shape = DesignSettings.getGbsettingsSectionsDesignCheckoutShape(
            mSectionID,
            DesignSettings.DesignType.COMMERCE_BAG
        )

        // The border has a transparent fill, so only the rounded option border shows around the
        // placeholder; the !! throws a NullPointerException if no shape is configured for the
        // section.
        emptyContainer.background = UiUtils.createRectangleBackground(
            Color.TRANSPARENT,
            shape!!.getRadiusBasedOnType(true),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        )
    }

    /**
     * A null order clears all buttons. An order with methods fills or refreshes the group. An
     * order without methods clears the group and shows a placeholder.
     */
    fun updateContent(order: GBOrder?) {

        // Logged-in users see the title font, and guests see the block title font.
        titleTextView.setGBSettingsFont(
            if (GBApiUserManager.instance().isLoggedIn)
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitlefont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
            else
                DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(mSectionID, DesignSettings.DesignType.COMMERCE_BAG)
        )

        titleTextView.text = Languages.getCommerceCheckoutShippingSubtitle()

        if (order != null) {

            if (order.hasShippingMethods()) {

                emptyContainer.visibility = View.GONE
                // new data available
                if (!radioGroupHandler.isNewDataEquals(order.listShippingMethodIDS)) {

                    // Clears the old buttons before new ones are added, so options from an earlier
                    // order never mix with the current ones.
                    radioGroupHandler.reset()
                    // UI features
                    val textFeatures: GBSettingsFont =
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(
                            mSectionID,
                            DesignSettings.DesignType.COMMERCE_BAG
                        )
                    // Option titles get one color in the normal state and another when selected.
                    textFeatures.setColor(
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(
                            mSectionID,
                            DesignSettings.DesignType.COMMERCE_BAG
                        )
                    )
                    textFeatures.setSelectedColor(
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(
                            mSectionID,
                            DesignSettings.DesignType.COMMERCE_BAG
                        )
                    )

                    val subTextsFeatures: GBSettingsFont =
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(
                            mSectionID,
                            DesignSettings.DesignType.COMMERCE_BAG
                        )
                    subTextsFeatures.setColor(
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(
                            mSectionID,
                            DesignSettings.DesignType.COMMERCE_BAG
                        )
                    )
                    // Descriptions reuse the title's selected color, so a selected option's title
                    // and description share one color.
                    subTextsFeatures.setSelectedColor(
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(
                            mSectionID,
                            DesignSettings.DesignType.COMMERCE_BAG
                        )
                    )
                    // Params
                    val uiParams: CommerceCheckoutRadioButtonView.UIParams =
                        CommerceCheckoutRadioButtonView.UIParams(
                            mSectionID!!,
                            textFeatures,
                            subTextsFeatures,
                            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(
                                mSectionID,
                                DesignSettings.DesignType.COMMERCE_BAG
                            ),
                            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(
                                mSectionID,
                                DesignSettings.DesignType.COMMERCE_BAG
                            ),
                            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(
                                mSectionID,
                                DesignSettings.DesignType.COMMERCE_BAG
                            ),
                            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(
                                mSectionID,
                                DesignSettings.DesignType.COMMERCE_BAG
                            ),
                            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(
                                mSectionID,
                                DesignSettings.DesignType.COMMERCE_BAG
                            ),
                            Color.parseColor("#E0E0E0"),
                            Settings.getGbsettingsSectionsIsrtl(mSectionID),
                            false,
                            false,
                            DesignSettings.getGbsettingsSectionsDesignCheckoutShape(
                                mSectionID,
                                DesignSettings.DesignType.COMMERCE_BAG
                            )
                        )

                    // Creates one button per available method, in list order, sharing a single
                    // UIParams.
                    for (shippingMethod in order.availableShippingMethods) {
                        val newButton = CommerceCheckoutRadioButtonView(context)
                        newButton.initUI(radioGroupHandler, uiParams)
                        // The tag carries the method's shipping type, while the ID passed to
                        // setContent is what selection and comparison use.
                        newButton.tag = shippingMethod.shippingType
                        // Arguments are the method's ID, its title with price, and its description
                        // with delivery info; the fourth argument is null.
                        newButton.setContent(
                            shippingMethod.id,
                            shippingMethod.titleWithPrice,
                            shippingMethod.descriptionWithDelivery,
                            null
                        )

                        radioGroupHandler.addRadioButton(newButton)
                    }
                    // The list is stored after the buttons are added, so the next isNewDataEquals
                    // call compares against exactly the options now shown.
                    radioGroupHandler.setListData(order.listShippingMethodIDS)
                }
                //Set radio button selection
                if (Utils.isStringNonNull(order.shippingMethodId))
                    // When the order already names a method, the selection follows the ID of the
                    // order's shippingMethod object.
                    radioGroupHandler.selectRadioButtonById(order.shippingMethod!!.id)
                else {
                    // The first ID becomes the default only when nothing is selected yet, so a
                    // pick that survived a skipped rebuild is kept. For example, IDs [x, y] with
                    // no selection selects x.
                    if (radioGroupHandler.currentSelection == null) radioGroupHandler.selectRadioButtonById(
                        order.listShippingMethodIDS[0]
                    )
                }
            } else {
                // Buttons are cleared here too, so stale options cannot stay selectable beside the
                // placeholder.
                radioGroupHandler.reset()
                emptyContainer.visibility = View.VISIBLE
                emptyMessageTextView.text =
                    if (order.shippingAddress == null)
                        Languages.getCommerceCheckoutShippingPlaceholderUnfilled()
                    else
                        Languages.getCommerceCheckoutShippingPlaceholderUnavailable()
            }

        } else radioGroupHandler.reset()
    }

    /**
     * Null selections are ignored. Picking the ID the view model already reports sends no request,
     * and a null view model makes the call a no-op.
     */
    override fun onSelectionChange(selectedRadioButton: GBRadioGroupHandler.RadioButtonInterface?) {
        if (selectedRadioButton != null && !selectedRadioButton.getRadioButtonID().equals(mViewModel?.orderShippingMethodId)) {
            mViewModel?.changeShippingMethodSelection(selectedRadioButton.getRadioButtonID())
        }
    }

}
