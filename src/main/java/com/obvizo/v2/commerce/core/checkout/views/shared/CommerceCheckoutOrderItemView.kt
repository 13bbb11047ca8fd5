/*
 * Shows one ordered item in the checkout as an image, text labels and prices. Each constructor
 * inflates the item cell layout into this view and then binds its child views to the lateinit
 * fields. A caller builds a UIParameters with generateParameters(sectionId) and passes it to
 * initUI, which applies fonts, the separator color, the RTL flag and the thumbnail ratio and
 * shape. setPrice then fills the price labels. Both initUI and setPrice use the bound fields, so
 * they only work once a constructor has run bindUi.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.PercentageImageView
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.SettingsConstants

class CommerceCheckoutOrderItemView : CommerceCheckoutBaseView {
    lateinit var cellDetailContainer: GBLinearLayout
    lateinit var imageContainer: FrameLayout
    lateinit var itemImageView: PercentageImageView
    lateinit var titleTextView: GBTextView
    lateinit var infoTextView: GBTextView
    lateinit var quantityTextView: GBTextView
    lateinit var strikePriceTextView: GBTextView
    lateinit var salePriceTextView: GBTextView
    lateinit var separatorView: View

    constructor(context: Context?) : super(context) {
        // Inflation has to come before bindUi, because findViewById only finds the children once
        // the layout is attached to this view. The other two constructors repeat the same two
        // steps.
        LayoutInflater.from(getContext()).inflate(R.layout.order_item_detail_cell, this, true)

        bindUi()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.order_item_detail_cell, this, true)

        bindUi()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.order_item_detail_cell, this, true)

        bindUi()
    }

    /**
     * Fills every lateinit view field. Reading any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun bindUi() {
        cellDetailContainer = findViewById(R.id.item_detail_cell_container)
        imageContainer = findViewById(R.id.order_details_item_image_container)
        itemImageView = findViewById(R.id.view_order_details_item_image)
        titleTextView = findViewById(R.id.view_order_details_item_title)
        infoTextView = findViewById(R.id.view_order_details_item_infos)
        quantityTextView = findViewById(R.id.view_order_details_item_quantity)
        salePriceTextView = findViewById(R.id.view_order_details_item_sale_price)
        strikePriceTextView = findViewById(R.id.view_order_details_item_strike_price)
        separatorView = findViewById(R.id.view_separator)
    }

    /**
     * The font fields of uiParams are lateinit, so uiParams must have gone through
     * generateParameters, or reading them here throws.
     */
    fun initUI(uiParams: UIParameters) {
        super.initUI(uiParams.mSectionId)

        cellDetailContainer.setIsRtl(uiParams.mIsRtl)

        // Top and bottom padding are forced to zero, while the left and right padding already on
        // the view are kept.
        val cellMargin = 0
        setPadding(paddingLeft, cellMargin, paddingRight, cellMargin)
        titleTextView.setGBSettingsFont(uiParams.mItemTitleFont)
        // The quantity label shares the sale price font and has no font setting of its own.
        quantityTextView.setGBSettingsFont(uiParams.mSalePriceFont)
        infoTextView.setGBSettingsFont(uiParams.mItemSubtitleFont)
        strikePriceTextView.setGBSettingsFont(uiParams.mStrikePriceFont)
        salePriceTextView.setGBSettingsFont(uiParams.mSalePriceFont)

        separatorView.setBackgroundColor(uiParams.mSeparatorColor)

        itemImageView.setPercentageEnabled(true)

        // Square and 4:3 formats both get a vertical ratio of 1.0, portrait gets 1.45, and any
        // other format falls to 0.7.
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.SQUARE, SettingsConstants.ThumbFormat.RATIO_43 -> itemImageView.setVerticalPercentageRatio(1.0f)
            SettingsConstants.ThumbFormat.PORTRAIT -> itemImageView.setVerticalPercentageRatio(1.45f)
            else -> itemImageView.setVerticalPercentageRatio(0.7f)
        }

        itemImageView.setGBSettingsShape(uiParams.mThumbShape)
    }

    /**
     * Only the nullness of commerceBaseInfos is checked, and none of its content is read. With
     * null, the sale label becomes INVISIBLE and so keeps its space in the layout, while the
     * strike label keeps whatever visibility it had before.
     */
    fun setPrice(salePrice: Double, strikePrice: Double, commerceBaseInfos: GBCommerceBaseInfos?) {
        if (commerceBaseInfos != null) {
            //prix soldé
            salePriceTextView.visibility = View.VISIBLE
            // Forcing left-to-right keeps the formatted price in the same order when the cell is
            // laid out right-to-left.
            salePriceTextView.setTextDirection(View.TEXT_DIRECTION_LTR)
            salePriceTextView.text = CommerceUtils.getFormattedPrice(salePrice)

            //prix stroke
            if (strikePrice > 0.0) {
                // Only a strike price above zero is shown. For example, 12.0 appears crossed out,
                // while 0.0 or a negative value sets the label to GONE, so it takes no space.
                strikePriceTextView.visibility = View.VISIBLE
                strikePriceTextView.setTextDirection(View.TEXT_DIRECTION_LTR)
                strikePriceTextView.text = CommerceUtils.getFormattedPrice(strikePrice)
                // OR-ing the flag keeps the other paint flags, and setting it again on a reused
                // view changes nothing. No branch in this method clears it.
                strikePriceTextView.paintFlags = strikePriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            } else {
                strikePriceTextView.visibility = View.GONE
            }

        } else
            salePriceTextView.visibility = View.INVISIBLE
    }


    /**
     * Holds the checkout order cell style for one section. generateParameters fills it and returns
     * the same instance, so the result can go straight to initUI.
     */
    class UIParameters : CommonListCellBaseUIParameters() {
        /**
         * Stays 0 until generateParameters sets it, since the setter is private.
         */
        var mSeparatorColor : Int = 0
            private set
        lateinit var mItemTitleFont : GBSettingsFont
        lateinit var mSalePriceFont : GBSettingsFont
        lateinit var mStrikePriceFont : GBSettingsFont
        lateinit var mItemSubtitleFont : GBSettingsFont

        override fun generateParameters(sectionId : String) : UIParameters {
            // The base class runs first, so any values it gives mThumbFormat or mThumbShape are
            // replaced below.
            super.generateParameters(sectionId)

            // Every lookup below uses the commerce bag design type, whatever section id is passed
            // in.
            val designType = DesignSettings.DesignType.COMMERCE_BAG

            mSeparatorColor = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(sectionId, designType)
            mItemTitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderItemtitlefont(sectionId, designType)
            mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderSalepricefont(sectionId, designType)
            mItemSubtitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderItemsubtitlefont(sectionId, designType)
            mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignCheckoutOrderStrikepricefont(sectionId, designType)
            mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, designType)
            mThumbShape = DesignSettings.getGbsettingsSectionsDesignCheckoutShape(sectionId, designType)

            return this
        }
    }
}
