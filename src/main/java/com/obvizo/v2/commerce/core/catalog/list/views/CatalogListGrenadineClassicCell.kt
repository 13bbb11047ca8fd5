/*
 * Defines the Grenadine classic list cell view and the parameter set that styles it. The
 * constructor inflates the cell layout into mCellContent, and the child views are found lazily on
 * first access. initUI applies one parameter set. It inflates either the left or the right
 * thumbnail stub based on mThumbPosition, then assigns fonts, the no-stock text, the quick buy
 * button and RTL direction. CatalogListGrenadineUIParameters.generateParameters fills every field
 * from the section's design settings under the COMMERCE design type and returns itself, so it can
 * be chained right after construction.
 */
package com.obvizo.v2.commerce.core.catalog.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.common.quickbuy.views.QuickBuyClassicGrenadineButton
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.cells.CommonCell3
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class CatalogListGrenadineClassicCell : CommonCell3<CatalogListGrenadineClassicCell.CatalogListGrenadineUIParameters> {

    private val LAYOUT_ID = R.layout.catalog_list_grenadine_classic_cell

    /**
     * Found inside mThumbShadow rather than the cell. Because lazy caches its first result,
     * reading this before initUI has inflated the shadow stores null for good.
     */
    val mThumb by lazy { mThumbShadow?.findViewById<GBImageView>(R.id.cell_thumb) }
    val mTitleView by lazy { findViewById<GBTextView>(R.id.cell_title) }
    val mDescriptionView by lazy { findViewById<GBTextView>(R.id.cell_description) }

    val mStrikePriceView by lazy { findViewById<GBTextView>(R.id.cell_strike_price) }
    val mSalePriceView by lazy { findViewById<GBTextView>(R.id.cell_sale_price) }
    /**
     * The quick buy button view is found through the container id.
     */
    val mBuyButton by lazy { findViewById<QuickBuyClassicGrenadineButton>(R.id.cell_buy_button_container) }
    val mNoStockView by lazy { findViewById<GBTextView>(R.id.cell_out_of_stock) }

    /**
     * Assigned only in initUI when thumbnails are shown; it stays null otherwise.
     */
    var mThumbShadow : GBBackgroundViewV2? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // attachToRoot is true, so the layout's views become children of the base cell's
        // mCellContent.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mCellContent, true)
    }

    override fun initUI(uiParameters: CatalogListGrenadineUIParameters) {
        super.initUI(uiParameters)

        setGutterPadding()

        // Any thumb position other than LEFT uses the right-hand stub, and the inflated view is
        // cast to GBBackgroundViewV2.
        if(uiParameters.mShowThumb){
            if(uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
                mThumbShadow = mCellContent.findViewById<ViewStub>(R.id.cell_left_thumb_shadow).inflate() as GBBackgroundViewV2
            else
                mThumbShadow = mCellContent.findViewById<ViewStub>(R.id.cell_right_thumb_shadow).inflate() as GBBackgroundViewV2

            // The thumbnail gets the same section shape that generateParameters also uses for the
            // cell background.
            mThumb?.setGBSettingsShape(uiParameters.mThumbShape)
        }

        mTitleView.gbSettingsFont = uiParameters.mTitleFont
        mDescriptionView.gbSettingsFont = uiParameters.mSubtitleFont
        mStrikePriceView.gbSettingsFont = uiParameters.mStrikePriceFont
        mSalePriceView.gbSettingsFont = uiParameters.mSalePriceFont

        mNoStockView.gbSettingsFont = uiParameters.mNoStockFont
        mNoStockView.text = Languages.getCommerceProductNoStock()

        mBuyButton.initUI(uiParameters.mQuickBuyButton,uiParameters.mIsRtl)
        // The button is also hidden here when quick buy is disabled; this matches the indicator,
        // which skips refreshVariant in that case.
        mBuyButton.visibility = if(uiParameters.mQuickBuyEnabled) View.VISIBLE else View.GONE

        mTitleView.setIsRtl(uiParameters.mIsRtl)
        mDescriptionView.setIsRtl(uiParameters.mIsRtl)

    }

    class CatalogListGrenadineUIParameters : CommonListCellBaseUIParameters() {
        var mNoStockFont: GBSettingsFont? = null
            private set
        var mStrikePriceFont: GBSettingsFont? = null
            private set
        var mSalePriceFont: GBSettingsFont? = null
            private set
        /**
         * Assigned in generateParameters; reading it before that call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mQuickBuyButton: GBSettingsButton
        var mQuickBuyEnabled: Boolean = false
            private set

        /**
         * Calls the base generateParameters first, then overwrites colors, borders, dividers and
         * thumbnail settings with the COMMERCE design values for this section.
         */
        override fun generateParameters(sectionId: String): CatalogListGrenadineUIParameters {
            super.generateParameters(sectionId)

            val designType = DesignSettings.DesignType.COMMERCE

            mCellBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(sectionId, designType)
            mBorderColor = DesignSettings.getGbsettingsSectionsDesignBorderColor(sectionId, designType)
            mBorderSize = DesignSettings.getGbsettingsSectionsDesignBorderSize(sectionId, designType, true)
            mDividerColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, designType)
            mDividerType = DesignSettings.getGbsettingsSectionsDesignSeparatortype(sectionId, designType)

            mSalePriceFont = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(sectionId, designType)
            mStrikePriceFont = DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(sectionId, designType)
            mShowThumb = DesignSettings.getGbsettingsSectionsDesignShowthumb(sectionId, designType)
            mThumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, designType)
            mThumbPosition = DesignSettings.getGbsettingsSectionsDesignThumbposition(sectionId, designType)
            mTitleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, designType)
            mSubtitleFont = DesignSettings.getGbsettingsSectionsDesignSubtitlefont(sectionId, designType)
            mNoStockFont = DesignSettings.getGbsettingsSectionsDesignNoStockFont(sectionId, designType)

            // "[PRODUCT_SHORTDESC]" is passed as the fallback template; the indicator's
            // replaceTagsInString expands it into the description.
            mInfosContentType = DesignSettings.getGbsettingsSectionsDesignInfosTemplateWithDefault(
                    sectionId, designType, "[PRODUCT_SHORTDESC]")
            mShowInfos = DesignSettings.getGbsettingsSectionsDesignInfosEnabled(sectionId, designType)
            mQuickBuyEnabled = DesignSettings.getGbsettingsSectionsDesignQuickBuyEnabled(sectionId, designType)

            mQuickBuyButton = DesignSettings.getGbsettingsSectionsDesignGrenadineQuickBuyButton(sectionId, designType)
            // If the section's Grenadine button settings are not valid, the level 1 button from
            // the general settings is used instead.
            if(!mQuickBuyButton.isSettingsValid) {
                mQuickBuyButton = Settings.getGbsettingsButtonLevelObject(1)
            }
            // Forces the button title font size to 14 whichever source supplied the button;
            // nothing changes when titleFont is null.
            mQuickBuyButton.titleFont?.size=14

            mDefaultBitmap = null

            mBackgroundShape = DesignSettings.getGbsettingsSectionsDesignShape(sectionId, designType)
            // The thumbnail and the background read the same section shape setting, so both have
            // matching corners.
            mThumbShape = DesignSettings.getGbsettingsSectionsDesignShape(sectionId, designType)

            mShadow = DesignSettings.getGbsettingsSectionsDesignShadow(sectionId, designType)

            return this
        }
    }

}
