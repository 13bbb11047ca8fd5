/*
 * Binds one bag entry (a GBBagVariant) to a BagReminderItemView in a recycler list. The base
 * indicator gets a new view from getViewCell and has initCell apply the section's UI parameters to
 * it. On each bind, refreshCell fills the cell from objectData with the image, options subtitle,
 * title, quantity, price and stock state. The UI parameters come from getUIParameters for a
 * section id, and refreshCell reads the thumbnail format, default bitmap and RTL flag from them.
 */
package com.obvizo.v2.commerce.core.common.bagreminder.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.commerce.core.common.bagreminder.views.BagReminderItemView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class BagReminderItemIndicator(dataObject: GBBagVariant): GBRecyclerViewIndicator<BagReminderItemView, GBBagVariant, BagReminderItemView.BagReminderItemUIParams>(dataObject) {

    override fun getViewCell(context: Context, parent: ViewGroup): BagReminderItemView {
        return BagReminderItemView(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<BagReminderItemView>, uiParameters: BagReminderItemView.BagReminderItemUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(gbRecyclerViewHolder: GBRecyclerViewHolder<BagReminderItemView>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: BagReminderItemView.BagReminderItemUIParams, position: Int, columnPosition: Int) {
        //Set image
        if (objectData.variant.media != null) {
            gbRecyclerViewHolder.view.imageContainer.visibility = View.VISIBLE
            val maxScreenWidthRatio: CommonConstants.ImageSize = CommonConstants.ImageSize.QUARTERSCREEN_WIDTH
            // The image URL is requested at a quarter of the screen width, in the section's
            // thumbnail format.
            val finalMediaSrc: String = objectData.variant.media.getMediaUrl(uiParameters.thumbFormat, maxScreenWidthRatio)
            DataManager.instance().loadItemFocalImage(finalMediaSrc, gbRecyclerViewHolder.view.imageView, uiParameters.mDefaultBitmap, true, true, false, object : DataManager.OnLoadItemImageListener {
                override fun onImageLoadedSuccess() {
                    //Set alpha if out of stock
                    if (!objectData.variant.hasStock()) {
                        // The dimming runs only after a successful load, since it changes the
                        // loaded drawable. 127 is about half of the 0–255 alpha range. Nothing is
                        // dimmed when the load fails.
                        gbRecyclerViewHolder.view.imageView.drawable.alpha = 127
                    }
                }

                override fun onImageLoadedFailed() {}
            })
        } else {
            gbRecyclerViewHolder.view.imageContainer.visibility = View.GONE
        }

        //If options available set 2 lines to title and set subtitle text
        if (Utils.isStringValid(objectData.variant.optionsText)) {
            gbRecyclerViewHolder.view.subtitleTextView.visibility = View.VISIBLE
            var optionText: String?
            if (uiParameters.mIsRtl) {
                // In RTL layouts the variant's separate RTL options text is shown. In that case
                // optionsText only decides whether this branch runs at all.
                optionText = objectData.variant.selectedOptionsTextInRTL
            } else {
                optionText = objectData.variant.optionsText
            }
            gbRecyclerViewHolder.view.subtitleTextView.text = optionText
            // The title gets two lines whether or not a subtitle is shown, because the else branch
            // sets the same value.
            gbRecyclerViewHolder.view.titleTextView.maxLines = 2
        } else {
            gbRecyclerViewHolder.view.subtitleTextView.visibility = View.GONE
            gbRecyclerViewHolder.view.titleTextView.maxLines = 2
        }

        //Set(Update) UI
        gbRecyclerViewHolder.view.titleTextView.text = objectData.variant.product.title
        // The quantity is shown with an x prefix, so a quantity of 3 becomes "x3".
        gbRecyclerViewHolder.view.quantityTextView.text = "x" + objectData.quantity
        // Offline dimming is set here, but both stock branches below assign alpha again, so the
        // final alpha comes from there.
        if (objectData.isOffline) {
            gbRecyclerViewHolder.view.alpha = 0.6f
        } else {
            gbRecyclerViewHolder.view.alpha = 1f
        }
        gbRecyclerViewHolder.view.invalidate()
        gbRecyclerViewHolder.view.setPrice(objectData.totalPrice, objectData.totalStrikePrice)
        // Out-of-stock items hide quantity and price, show the localized label and are dimmed to
        // 0.6 even when online. In-stock items bring both containers back.
        if (!objectData.variant.hasStock()) {
            gbRecyclerViewHolder.view.outOfStockTextView.visibility = View.VISIBLE
            gbRecyclerViewHolder.view.outOfStockTextView.text = Languages.getCommerceBagOutOfStock()
            gbRecyclerViewHolder.view.quantityContainer.visibility = View.GONE
            gbRecyclerViewHolder.view.priceContainer.visibility = View.GONE
            gbRecyclerViewHolder.view.alpha = 0.6f
        } else {
            gbRecyclerViewHolder.view.outOfStockTextView.visibility = View.GONE
            gbRecyclerViewHolder.view.quantityContainer.visibility = View.VISIBLE
            gbRecyclerViewHolder.view.priceContainer.visibility = View.VISIBLE
            // In stock: the offline dimming above stays.
            gbRecyclerViewHolder.view.alpha = if (objectData.isOffline) 0.6f else 1f
        }
        // Only the last row hides its separator, for example position 4 when the adapter holds 5
        // items. No branch here makes the separator visible again.
        if (position == adapter.itemCount - 1) {
            gbRecyclerViewHolder.view.separatorView.visibility = View.GONE
        }
    }

    override fun getUIParameters(sectionId: String): BagReminderItemView.BagReminderItemUIParams {
        return BagReminderItemView.BagReminderItemUIParams().generateParameters(sectionId)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
