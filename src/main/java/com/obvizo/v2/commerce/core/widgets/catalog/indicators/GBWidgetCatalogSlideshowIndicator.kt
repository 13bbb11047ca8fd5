/*
 * Binds one catalog variant to a slideshow cell, filling its title, summary and thumbnail, and
 * wiring taps to the product detail screen. getUIParameters builds the
 * CatalogSlideshowCellUIparams from the section id and the widget id. Both initCell and
 * refreshCell cast the parameters they receive back to that type before calling initUI.
 * refreshCell reads its data through getObjectData, which narrows the widget item's data to
 * GBWidgetVariant. The title tap and the action button both launch the same detail extra: variant
 * id, product id, the widget's section id and a one-element variant list.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.commerce.core.catalog.detail.activities.CatalogProductDetailActivity
import com.obvizo.v2.commerce.core.widgets.catalog.data.GBWidgetVariant
import com.obvizo.v2.commerce.core.widgets.catalog.views.WCatalogSlideshowCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.images.plugins.FocalPointImagePlugin
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetsSettings

class GBWidgetCatalogSlideshowIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup?): View {
        return WCatalogSlideshowCell(context)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<View>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // A null viewHolder, or an item view that is not a WCatalogSlideshowCell, makes this cast
        // throw, so the holder must wrap the view that getViewCell creates.
        val cellWidget = viewHolder?.itemView as WCatalogSlideshowCell
        val variant = getObjectData().variant

        // When there is a product, title and summary must be non-null; these casts throw otherwise.
        val title = variant.product?.let { it.title as String }
        cellWidget.viewTextTitle.visibility = View.VISIBLE
        cellWidget.viewTextTitle.text = title
        // The listener captures this position's variant, and setting it again replaces the one a
        // recycled cell held before.
        cellWidget.viewTextTitle.setOnClickListener { view ->
            val extra = CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id,
                    variant.product.id,
                    WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.widgetId))
                    .setVariants(listOf(variant))
            CatalogProductDetailActivity.startActivity(view.context, extra)
        }

        val summary = variant.product?.let { it.summary as String }
        cellWidget.viewTextSubtitle.visibility = View.VISIBLE
        cellWidget.viewTextSubtitle.text = summary

        // With a product, the thumbnail is requested through GBImageLoader with the cell's default
        // bitmap, caching, and the focal-point and fade plugins; the run block handles a variant
        // without a product.
        variant.product?.apply {
            val params = uiParameters as WCatalogSlideshowCell.CatalogSlideshowCellUIparams

            // The requested size depends on viewWidth: exactly 1.0f picks FULLSCREEN_WIDTH, and
            // any other value, such as 0.5f, picks HALFSCREEN_WIDTH.
            val format = getMainThumbnail(params.mThumbFormat, if (viewWidth == 1.0f) CommonConstants.ImageSize.FULLSCREEN_WIDTH else CommonConstants.ImageSize.HALFSCREEN_WIDTH)
            GBImageLoader.init()
                    .url(format)
                    .displayInto(cellWidget.viewImageThumbnail)
                    .defaultBitmap(params.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(FocalPointImagePlugin())
                    .addImagePlugin(FadeDisplayImagePlugin())
                    .loadImage()
        } ?: kotlin.run {
            // Clearing the bitmap keeps a recycled cell from still showing the previous product's
            // image.
            cellWidget.viewImageThumbnail.setImageBitmap(null)
        }

        val shouldDisplayActionButton = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetItem.widgetId)
        if (shouldDisplayActionButton) {
            cellWidget.viewButton.visibility = View.VISIBLE
            cellWidget.viewButton.setOnClickListener { view ->
                val extra = CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id,
                        variant.product.id,
                        WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.widgetId))
                        .setVariants(listOf(variant))
                CatalogProductDetailActivity.startActivity(view.context, extra)
            }
        }

        // initUI runs after the content is set, with the same parameter type that getUIParameters
        // produces; any other CommonListCellBaseUIParameters subclass makes this cast throw.
        cellWidget.initUI(uiParameters as WCatalogSlideshowCell.CatalogSlideshowCellUIparams)

        // This runs after the action-button setting: out of stock shows the sold-out label and
        // hides the button, otherwise the button is shown only when the setting is on.
        cellWidget.soldOutTextView.visibility = if (!variant.hasStock()) View.VISIBLE else View.GONE
        cellWidget.viewButton.visibility = if (!variant.hasStock() || !shouldDisplayActionButton) View.GONE else View.VISIBLE

    }

    /**
     * Initialize the cell UI with the given CatalogSlideshowCellUIparams
     */

    override fun initCell(viewHolder: GBRecyclerViewHolder<View>?, cellUIparameters: CommonListCellBaseUIParameters?) {
        // This has the same precondition as refreshCell: the holder must wrap a
        // WCatalogSlideshowCell, or the cast throws.
        val cellWidget = viewHolder?.itemView as WCatalogSlideshowCell
        cellWidget.initUI(cellUIparameters as WCatalogSlideshowCell.CatalogSlideshowCellUIparams)
    }

    /**
     * Return the CatalogSlideshowCellUIparams used for the creation of the Cell
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        // A fresh parameter object is built on each call from the given section id and this
        // widget's id.
        return WCatalogSlideshowCell.CatalogSlideshowCellUIparams().generateWidgetParameters(sectionId, widgetItem.widgetId)
    }

    override fun getObjectData(): GBWidgetVariant {
        // This throws ClassCastException if the item holds anything other than a GBWidgetVariant,
        // the type the slideshow loader builds for each slide.
        return super.getObjectData() as GBWidgetVariant
    }
}
