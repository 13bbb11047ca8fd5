/*
 * Supplies the recycler cells of the catalog widgets: each indicator creates its view, chooses its
 * UI parameters and binds its item. The card indicator inflates a layout and sets fonts in
 * initCell. On each refreshCell it loads the thumbnail, title, price line, sold-out label and
 * quick buy button from the item's variant. The grid and grid banner indicators reuse it
 * unchanged, while the button and empty indicators build their views in code with default
 * parameters.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.indicators

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.common.quickbuy.views.QuickBuyContainer
import com.obvizo.v2.commerce.core.common.quickbuy.views.UIParams
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.commerce.core.widgets.catalog.data.GBWidgetVariant
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.CommonConstants

// The cells of the catalog widgets: a card per variant (cards, grid and grid banner templates:
// thumbnail, title, price, sold-out label and the quick buy button), the "see all" button under
// the cards and the empty closing items.

/**
 * A variant's card (item type 78); the grid (80) and grid banner (84) cells are the same card at
 * their span width.
 */
open class GBWidgetCatalogCardIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(R.layout.widget_catalog_card_cell, parent, false)

    override fun getUIParamsId(): String = widgetItem.widgetId

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters =
        WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.widgetId)

    /**
     * Only the background, fonts and the fixed sold-out text are set here. Item data is left to
     * refreshCell.
     */
    override fun initCell(holder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        val view = holder.view
        view.setBackgroundColor(uiParameters.mCellBackgroundColor)
        view.findViewById<GBTextView>(R.id.view_widget_cell_title).setGBSettingsFont(uiParameters.mTitleFont)
        view.findViewById<GBTextView>(R.id.view_widget_cell_subtitle).setGBSettingsFont(uiParameters.mSubtitleFont)
        view.findViewById<GBTextView>(R.id.view_widget_cell_sold_out_label).apply {
            setGBSettingsFont(WidgetsSettings.getGbsettingsWidgetsNoStockFont(widgetItem.widgetId))
            text = Languages.getCommerceProductNoStock()
        }
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition)
        // The cast means this indicator must be given GBWidgetVariant items; any other item type
        // throws ClassCastException.
        val variant = (objectData as GBWidgetVariant).variant
        val view = holder.view
        GBImageLoader.init()
            .url(variant.product.getMainThumbnail(uiParameters.mThumbFormat, CommonConstants.ImageSize.HALFSCREEN_WIDTH))
            .displayInto(view.findViewById<GBImageView>(R.id.view_widget_cell_thumbnail))
            .useCache()
            .loadImage()
        view.findViewById<GBTextView>(R.id.view_widget_cell_title).text = variant.product.title
        view.findViewById<GBTextView>(R.id.view_widget_cell_subtitle).apply {
            // When compareAt is positive, both prices appear, compare-at first, two spaces apart:
            // compareAt 30 and price 20 give formatted 30, then formatted 20. Zero or less shows
            // only the price.
            text = if (variant.compareAt > 0) CommerceUtils.getFormattedPrice(variant.compareAt) + "  " + CommerceUtils.getFormattedPrice(variant.price)
                else CommerceUtils.getFormattedPrice(variant.price)
            // Clears the strike-through bit and keeps the other paint flags, so no part of the
            // price line is struck through.
            paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        // The sold-out label and the quick buy button never show together: out of stock shows the
        // label and hides the button.
        view.findViewById<View>(R.id.view_widget_cell_sold_out_label).visibility = if (variant.hasStock()) View.GONE else View.VISIBLE
        // The quick buy button is styled from the section the widget links to, not from the
        // widget's own settings.
        val sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.widgetId)
        view.findViewById<QuickBuyContainer>(R.id.view_widget_cell_button).apply {
            visibility = if (variant.hasStock()) View.VISIBLE else View.GONE
            initUI(UIParams(sectionId, DesignSettings.getGbsettingsSectionsDesignGrenadineQuickBuyButton(sectionId, DesignSettings.DesignType.COMMERCE)), variant)
        }
    }
}

class GBWidgetCatalogGridIndicator(widgetItem: GBWidgetItem) : GBWidgetCatalogCardIndicator(widgetItem)

class GBWidgetCatalogGridBannerIndicator(widgetItem: GBWidgetItem) : GBWidgetCatalogCardIndicator(widgetItem)

/**
 * The widget's "see all" button (item type 79): opens the widget's section.
 */
class GBWidgetCatalogButtonIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    /**
     * Built in code with a full-width layout, so this cell needs no layout resource.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): View = GBButtonIcon(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Default parameters, since this cell uses no section styling.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters()

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        val button = holder.view as GBButtonIcon
        button.setText(Languages.getWidgetHeaderSeeAll())
        // The section id is read when the button is clicked, not when the cell is bound.
        button.setOnClickListener { GBLinkNavigationController.openSectionNavigation(it.context, WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.widgetId)) }
    }
}

/**
 * An empty closing item (81, 82, 83): the widget's bottom or top margin.
 */
class GBWidgetEmptyIndicator(widgetItem: GBWidgetItem, private val typeView: TypeView) : WidgetBaseIndicator(widgetItem) {

    enum class TypeView { SEPARATOR_BOTTOM, SEPARATOR_TOP, EMPTY }

    override fun getViewCell(context: Context, parent: ViewGroup?): View = View(context).apply {
        // EMPTY is zero pixels tall, and both separator types are one pixel tall.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (typeView == TypeView.EMPTY) 0 else 1)
    }

    /**
     * There is no refreshCell override, so binding is left to the base indicator.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters()
}
