/*
 * Inflates the quick-buy popup layout into this RelativeLayout and styles it for one section. The
 * init block binds every child view to a lateinit field, so the fields can be used as soon as the
 * view is constructed. initUI then reads colors, fonts and flags from DesignSettings under the
 * COMMERCE_PRODUCTDETAILS design type, falling back to global Settings in some cases. It must be
 * called before the popup is shown for that styling to apply. The add-to-cart button is set up by
 * its own initUI, which receives the same section and view model.
 */
package com.obvizo.v2.commerce.core.common.quickbuy.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIPadding
import com.obvizo.gbuikit.styles.GBUISpinnerStyle
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.catalog.detail.views.CatalogProductDetailsAddtocartButton
import com.obvizo.v2.commerce.core.data.viewmodels.ProductDetailsViewModel
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.material.dropdown.GBMatDropdown
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.google.android.flexbox.FlexboxLayout

class QuickBuyPopupView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    RelativeLayout(context, attrs, defStyleAttr) {
    companion object

    private val LAYOUT_ID = R.layout.quick_buy_popup_view

    lateinit var dismissLayer : View

    lateinit var quickBuyContainer : LinearLayout

    lateinit var titleTextView : GBTextView

    lateinit var closeButtonContainer : LinearLayout

    lateinit var closeButton : GBImageView

    lateinit var separatorView : View

    lateinit var productImageView : GBImageView

    lateinit var productNameTextView : GBTextView

    lateinit var priceContainer : FlexboxLayout

    lateinit var strikePriceTextView : GBTextView

    lateinit var priceTextView : GBTextView

    lateinit var optionsList : GBRecyclerView

    lateinit var quantityDropdown : GBMatDropdown

    lateinit var addtocartButton : CatalogProductDetailsAddtocartButton

    lateinit var outOfStockTextView : GBTextView

    init {
        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById calls below search this view's own hierarchy.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        dismissLayer = findViewById<View>(R.id.dismiss_layer)
        quickBuyContainer = findViewById<LinearLayout>(R.id.view_quick_buy_container)
        titleTextView = findViewById<GBTextView>(R.id.view_popup_title)
        closeButtonContainer = findViewById<LinearLayout>(R.id.view_close_button_container)
        closeButton = findViewById<GBImageView>(R.id.view_close_button)
        separatorView = findViewById<View>(R.id.view_separator)
        productImageView = findViewById<GBImageView>(R.id.view_product_image)
        productNameTextView = findViewById<GBTextView>(R.id.view_product_name)
        priceContainer = findViewById<FlexboxLayout>(R.id.view_price_container)
        strikePriceTextView = findViewById<GBTextView>(R.id.view_strike_price)
        priceTextView = findViewById<GBTextView>(R.id.view_price)
        optionsList = findViewById<GBRecyclerView>(R.id.view_options_list)
        quantityDropdown = findViewById<GBMatDropdown>(R.id.view_quantity_dropdown)
        addtocartButton = findViewById<CatalogProductDetailsAddtocartButton>(R.id.view_add_to_card_button)
        outOfStockTextView = findViewById<GBTextView>(R.id.view_out_of_stock)
    }

    fun initUI(sectionId: String, viewModel: ProductDetailsViewModel) {
        // A section banner color of 0 counts as unset. For example, if the section returns 0, the
        // global background color is used instead.
        quickBuyContainer.setBackgroundColor(
            DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(
                sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS
            )
            .takeIf{ it != 0 } ?: Settings.getGbsettingsBackgroundcolor()
        )

        val productNameTextFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId,
            DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS)
        // The title font's configured size is overridden with 24. The same font's color is reused
        // below for the popup title and the close icon.
        productNameTextFont.size = 24
        productNameTextView.setGBSettingsFont(productNameTextFont)

        var salePriceFont = DesignSettings.getGbsettingsSectionsDesignSalePriceFont(sectionId,
            DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS)
        val strikePriceFont = DesignSettings.getGbsettingsSectionsDesignStrikePriceFont(sectionId,
            DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS)
        // Both price fonts are set to size 18 whatever their configured size, so sale and strike
        // prices match.
        salePriceFont.size = 18
        strikePriceFont.size = 18
        priceTextView.setGBSettingsFont(salePriceFont)
        strikePriceTextView.setGBSettingsFont(strikePriceFont)

        val buttonSetting = DesignSettings.getGbsettingsSectionsDesignAddtocartbutton(sectionId,
            DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS)
        quantityDropdown.apply {
            setPrimaryColor(GBUIColor(DesignSettings.getGbsettingsSectionsDesignQuantitycolor(sectionId,
                DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS)))
            setSecondaryColor(GBUIColor(DesignSettings.getGbsettingsSectionsDesignQuantityBackgroundColor(sectionId,
                DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS)))

            // Each of the three known button styles maps to a matching border type. Any other
            // style leaves the dropdown's border as it is.
            when(buttonSetting.style) {
                SettingsConstants.ButtonStyleV2.SQUARE -> setBorderType(GBUISpinnerStyle.BorderType.SQUARE)

                SettingsConstants.ButtonStyleV2.ROUNDED -> setBorderType(GBUISpinnerStyle.BorderType.ROUNDED)

                SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED -> setBorderType(GBUISpinnerStyle.BorderType.SQUAREROUNDED)

                else -> {}
            }

            dropdownWidth = resources.getDimensionPixelSize(R.dimen.commerce_details_quantity_dropdown_width)
            // spinnerSyle is nullable, so padding, centering and the 2-ems value limit are applied
            // only when a style object exists.
            spinnerSyle?.apply {
                this.contentPadding = GBUIPadding(0, 0, 0, 0)
                this.centerContent = true
                this.valueMaxEms = 2
            }
        }

        // The button receives the view model so it can handle adding to the cart for the shown
        // product.
        addtocartButton.initUI(sectionId, viewModel)

        titleTextView.setTextColor(productNameTextFont.color)
        // SRC_IN keeps the icon's shape and replaces its color with the title font color.
        closeButton.drawable.colorFilter = PorterDuffColorFilter(productNameTextFont.color, PorterDuff.Mode.SRC_IN)
        separatorView.setBackgroundColor(Settings.getGbsettingsSeparatorcolor())
        // The dropdown is only hidden here, never made visible. When quantity is enabled, its
        // visibility comes from the layout.
        if (!DesignSettings.getGbsettingsSectionsDesignQuantityEnabled(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS)) {
            quantityDropdown.visibility = View.GONE
        }
        outOfStockTextView.text = Languages.getCommerceProductNoStock()
        outOfStockTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignNoStockFont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS))
        // The out-of-stock text starts hidden. initUI gives it text and font, but showing it is
        // left to other code.
        outOfStockTextView.visibility = View.GONE

        productImageView.setGBSettingsShape(DesignSettings.getGbsettingsSectionsDesignShape(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS))
    }
}
