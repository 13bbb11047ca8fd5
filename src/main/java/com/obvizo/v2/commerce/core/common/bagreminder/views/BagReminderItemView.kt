/*
 * A list cell that inflates bag_reminder_item_cell, binds its child views into public fields,
 * styles them from section design settings and fills in a sale and strike price. A caller builds a
 * BagReminderItemUIParams with generateParameters(sectionId), passes it to initUI, and can call
 * setPrice for each item. initUI fetches a BagReminderViewModel shared across the activity and
 * keyed by section id, then reports the cell's first non-zero measured height into its
 * itemCellHeight. The context must be a FragmentActivity, or initUI fails on its cast.
 */
package com.obvizo.v2.commerce.core.common.bagreminder.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.common.bagreminder.viewmodels.BagReminderViewModel
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.google.android.flexbox.FlexboxLayout

class BagReminderItemView : RelativeLayout {
    /**
     * All view fields are assigned in each constructor, so they are set before initUI or setPrice
     * run and callers can write text into them directly.
     */
    lateinit var foregroundView: GBRelativeLayout
    lateinit var imageContainer: FrameLayout
    lateinit var imageView: GBImageView
    lateinit var infosContainer: LinearLayout
    lateinit var titleTextView: GBTextView
    lateinit var subtitleTextView: GBTextView
    lateinit var outOfStockTextView: GBTextView
    lateinit var quantityContainer: LinearLayout
    lateinit var quantityTextView: GBTextView
    lateinit var priceContainer: FlexboxLayout
    lateinit var strikePriceTextView: GBTextView
    lateinit var priceTextView: GBTextView
    lateinit var separatorView: View
    /**
     * Stays null until initUI runs, so the pre-draw callback publishes nothing before that.
     */
    private var mViewModel: BagReminderViewModel? = null


    constructor(context: Context?) : super(context) {
        // Inflating with attachToRoot true makes the layout's views children of this cell, which
        // the findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.bag_reminder_item_cell, this, true)
        foregroundView = findViewById(R.id.view_foreground)
        imageContainer = findViewById(R.id.view_image_container)
        imageView = findViewById(R.id.view_iv_image)
        infosContainer = findViewById(R.id.view_infos_container)
        titleTextView = findViewById(R.id.view_tv_title)
        subtitleTextView = findViewById(R.id.view_tv_subtitle)
        outOfStockTextView = findViewById(R.id.view_tv_out_of_stock)
        quantityContainer = findViewById(R.id.view_container_quantity)
        quantityTextView = findViewById(R.id.view_tv_quantity)
        priceContainer = findViewById<FlexboxLayout>(R.id.view_price_container)
        strikePriceTextView = findViewById(R.id.view_tv_strike_price)
        priceTextView = findViewById(R.id.view_tv_price)
        separatorView = findViewById(R.id.view_separator_bottom)
    }

    /**
     * Does the same steps as the one-argument constructor; this is the form the framework uses
     * when the view is declared in XML.
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.bag_reminder_item_cell, this, true)
        foregroundView = findViewById(R.id.view_foreground)
        imageContainer = findViewById(R.id.view_image_container)
        imageView = findViewById(R.id.view_iv_image)
        infosContainer = findViewById(R.id.view_infos_container)
        titleTextView = findViewById(R.id.view_tv_title)
        subtitleTextView = findViewById(R.id.view_tv_subtitle)
        outOfStockTextView = findViewById(R.id.view_tv_out_of_stock)
        quantityContainer = findViewById(R.id.view_container_quantity)
        quantityTextView = findViewById(R.id.view_tv_quantity)
        priceContainer = findViewById<FlexboxLayout>(R.id.view_price_container)
        strikePriceTextView = findViewById(R.id.view_tv_strike_price)
        priceTextView = findViewById(R.id.view_tv_price)
        separatorView = findViewById(R.id.view_separator_bottom)
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.bag_reminder_item_cell, this, true)
        foregroundView = findViewById(R.id.view_foreground)
        imageContainer = findViewById(R.id.view_image_container)
        imageView = findViewById(R.id.view_iv_image)
        infosContainer = findViewById(R.id.view_infos_container)
        titleTextView = findViewById(R.id.view_tv_title)
        subtitleTextView = findViewById(R.id.view_tv_subtitle)
        outOfStockTextView = findViewById(R.id.view_tv_out_of_stock)
        quantityContainer = findViewById(R.id.view_container_quantity)
        quantityTextView = findViewById(R.id.view_tv_quantity)
        priceContainer = findViewById<FlexboxLayout>(R.id.view_price_container)
        strikePriceTextView = findViewById(R.id.view_tv_strike_price)
        priceTextView = findViewById(R.id.view_tv_price)
        separatorView = findViewById(R.id.view_separator_bottom)
    }

    /**
     * Design values for one section, read from DesignSettings with the COMMERCE_BAG design type;
     * the setters are private, so only generateParameters writes them.
     */
    class BagReminderItemUIParams : CommonListCellBaseUIParameters() {
        var salePriceFont: GBSettingsFont? = null
            private set
        var strikePriceFont: GBSettingsFont? = null
            private set
        var titleFont: GBSettingsFont? = null
            private set
        var subtitleFont: GBSettingsFont? = null
            private set
        var thumbFormat: SettingsConstants.ThumbFormat? = null
            private set
        private var backgroundColor = 0
        var separatorColor = 0
            private set

        override fun generateParameters(sectionId: String): BagReminderItemUIParams {
            super.generateParameters(sectionId)
            val designType = DesignSettings.DesignType.COMMERCE_BAG
            salePriceFont =
                DesignSettings.getGbsettingsSectionsDesignItemSalepricefont(sectionId, designType)
            strikePriceFont =
                DesignSettings.getGbsettingsSectionsDesignItemStrikepricefont(sectionId, designType)
            titleFont =
                DesignSettings.getGbsettingsSectionsDesignItemTitlefont(sectionId, designType)
            subtitleFont =
                DesignSettings.getGbsettingsSectionsDesignItemSubtitlefont(sectionId, designType)
            thumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, designType)
            backgroundColor =
                DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(mSectionId, designType)
            separatorColor =
                DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(mSectionId, designType)
            // mThumbShape comes from the base parameters; initUI reads it for both the image shape
            // and the container's corner radius.
            mThumbShape = DesignSettings.getGbsettingsSectionsDesignShape(mSectionId, designType)
            // Returning this lets the result be passed straight to initUI.
            return this
        }

    }

    fun initUI(uiParams: BagReminderItemUIParams) {
        // The section id is the ViewModelProvider key, so every cell of the same section in one
        // activity gets the same view model instance.
        mViewModel = ViewModelProviders.of(context as FragmentActivity).get(uiParams.mSectionId, BagReminderViewModel::class.java)

        foregroundView.setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParams.mSectionId))

        // One dimension is applied to all four sides of the foreground.
        resources.getDimensionPixelSize(R.dimen.commerce_bag_item_padding).let {
            foregroundView.setPadding(it, it, it, it)
        }

        titleTextView.setGBSettingsFont(uiParams.titleFont)
        // The quantity uses the sale price font so it matches the price beside it.
        quantityTextView.setGBSettingsFont(uiParams.salePriceFont)
        subtitleTextView.setGBSettingsFont(uiParams.subtitleFont)

        strikePriceTextView.setGBSettingsFont(uiParams.strikePriceFont)
        // Both prices are forced left to right so that in an RTL section the digits and currency
        // symbol keep their order.
        strikePriceTextView.textDirection = View.TEXT_DIRECTION_LTR
        priceTextView.setGBSettingsFont(uiParams.salePriceFont)
        priceTextView.textDirection = View.TEXT_DIRECTION_LTR

        separatorView.setBackgroundColor(uiParams.separatorColor)

        // The subtitle font and its size must both be non-null, else this throws;
        // TextView.textSize takes the value in sp.
        val outOfStockFontSIze : Float = uiParams.subtitleFont!!.size!!.toFloat()
        outOfStockTextView.textSize = outOfStockFontSIze

        // Set the proper image parameters
        val params = imageView.layoutParams
        // SQUARE and RATIO_43 both get a fixed height equal to the item image width dimension;
        // PORTRAIT gets width times 1.5, so a 100 px width gives 150 px, with toInt truncating;
        // any other format or null keeps the layout's height.
        when (uiParams.thumbFormat) {
            SettingsConstants.ThumbFormat.SQUARE, SettingsConstants.ThumbFormat.RATIO_43 -> params.height = resources.getDimensionPixelSize(
                R.dimen.commerce_bag_item_image_width)
            SettingsConstants.ThumbFormat.PORTRAIT -> params.height = (params.width * 1.5).toInt()
            else -> {
            }
        }
        // Reassigning layoutParams makes the view request a new layout, so the new height takes
        // effect.
        imageView.layoutParams = params

        // Set the proper design
        imageContainer.background =
            UiUtils.createRectangleBackground(Color.TRANSPARENT, uiParams.mThumbShape.getRadiusBasedOnType(true), uiParams.separatorColor)
        imageView.setGBSettingsShape(uiParams.mThumbShape)

        // Waits for the first pre-draw pass with a non-zero measured height, publishes it once and
        // unregisters; if the height stays 0 the listener stays attached and checks again on later
        // passes.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (measuredHeight > 0) {
                    mViewModel?.itemCellHeight?.value = measuredHeight
                    viewTreeObserver.removeOnPreDrawListener(this)
                }
                // Returning true never cancels the draw, even on passes that skip publishing.
                return true
            }
        })
    }


    /**
     * Every visibility is set again on each call, so a reused cell shows the right state whichever
     * price it held before.
     */
    fun setPrice(salePrice: Double, strikePrice: Double) {
        priceContainer.visibility = View.VISIBLE
        priceTextView.text = CommerceUtils.getFormattedPrice(salePrice)
        priceTextView.visibility = View.VISIBLE

        // Only a positive strike price is shown; for 0.0 or a negative value the strike view is
        // hidden and only the sale price stays visible.
        if (strikePrice > 0.0) {
            strikePriceTextView.visibility = View.VISIBLE
            strikePriceTextView.text = CommerceUtils.getFormattedPrice(strikePrice)
            // OR-ing the flag keeps the font's other paint flags, and repeating the call leaves
            // the flags unchanged.
            strikePriceTextView.paintFlags = strikePriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // The strike-through flag is left set here; it has no effect while the view is gone
            // and is OR-ed in again when a strike price is next shown.
            strikePriceTextView.visibility = View.GONE
        }
    }
}
