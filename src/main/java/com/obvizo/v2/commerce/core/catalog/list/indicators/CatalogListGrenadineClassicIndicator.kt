/*
 * Binds one GBVariant into a CatalogListGrenadineClassicCell that sits in a recycler list. The
 * indicator creates the cell and builds its UI parameters from a section id. It passes those
 * parameters once to the cell's initUI through initCellUI. On each bind, refreshCellUI then fills
 * in the title, description, thumbnail, stock label, quick buy button and prices from objectData.
 * The thumbnail shadow handed to the base class only exists after initUI has inflated it with
 * mShowThumb true. Both rule hooks return true, so the base class applies its shared margin,
 * shape, shadow, spacing and divider rules to this cell.
 */
package com.obvizo.v2.commerce.core.catalog.list.indicators

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.commerce.core.catalog.list.views.CatalogListGrenadineClassicCell
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.core.common.indicators.CommonCell3Indicator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.images.plugins.FocalPointImagePlugin

class CatalogListGrenadineClassicIndicator(gbVariant: GBVariant) : CommonCell3Indicator<CatalogListGrenadineClassicCell, GBVariant, CatalogListGrenadineClassicCell.CatalogListGrenadineUIParameters>(gbVariant) {

    override fun getViewCell(context: Context, parent: ViewGroup): CatalogListGrenadineClassicCell {
        return CatalogListGrenadineClassicCell(context)
    }

    override fun getUIParameters(sectionId: String): CatalogListGrenadineClassicCell.CatalogListGrenadineUIParameters {
        return CatalogListGrenadineClassicCell.CatalogListGrenadineUIParameters().generateParameters(sectionId)
    }

    override fun shouldApplyCommonMarginsShapeAndShadowRules(): Boolean {
        return true
    }

    override fun shouldApplyCommonSpacingAndDividerRules(): Boolean {
        return true
    }

    /**
     * Returns null when thumbnails are off, because the cell only assigns mThumbShadow inside
     * initUI when mShowThumb is true.
     */
    override fun getThumbnailShadow(gbRecyclerViewHolder: GBRecyclerViewHolder<CatalogListGrenadineClassicCell>): GBBackgroundViewV2? {
        return gbRecyclerViewHolder.view.mThumbShadow
    }

    override fun initCellUI(gbRecyclerViewHolder: GBRecyclerViewHolder<CatalogListGrenadineClassicCell>, uiParameters: CatalogListGrenadineClassicCell.CatalogListGrenadineUIParameters) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCellUI(viewHolder: GBRecyclerViewHolder<CatalogListGrenadineClassicCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CatalogListGrenadineClassicCell.CatalogListGrenadineUIParameters, position: Int, columnPosition: Int) {
        val view = viewHolder.view

        //- Title
        view.mTitleView.text = objectData.product.title

        //- Description
        val description = objectData.product.replaceTagsInString(uiParameters.mInfosContentType)
        // The description is the section's template with the product tags replaced. It is hidden
        // when infos are disabled or the result is not a valid string, so a recycled cell does not
        // keep showing the previous row's description.
        if (uiParameters.mShowInfos && Utils.isStringValid(description)) {
            view.mDescriptionView.text = description
            view.mDescriptionView.visibility = View.VISIBLE
        } else {
            view.mDescriptionView.visibility = View.GONE
        }

        //- Thumbnail
        if (uiParameters.mShowThumb) {
            // Requests the main thumbnail in the section's format at the quarter-screen width
            // size.
            val thumbUrl = objectData.product.getMainThumbnail(uiParameters.mThumbFormat, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)
            if (Utils.isStringValid(thumbUrl)) {
                val thumb = view.mThumb
                // mThumb is looked up inside mThumbShadow, so it is null when no thumb stub was
                // inflated, and then no image is loaded.
                if (thumb != null) {
                    // Shows the shadow again because a recycled cell may still have it hidden from
                    // an earlier failed load or missing URL.
                    view.mThumbShadow?.visibility = View.VISIBLE
                    GBImageLoader.init()
                            .url(thumbUrl)
                            .displayInto(thumb)
                            .useCache()
                            .addImagePlugin(FocalPointImagePlugin())
                            .addImagePlugin(FadeDisplayImagePlugin())
                            .listener(object: ImageFileListener {
                                override fun onImageFileLoadSuccess(response: GBImageResponse) {

                                }

                                // Hides the shadow frame on a failed load, so no empty thumbnail
                                // frame stays on screen.
                                override fun onImageFileLoadFailed(response: GBImageResponse) {
                                    view.mThumbShadow?.visibility = View.GONE
                                }

                                override fun onImageFileLoadStarted() {

                                }
                            })
                            .loadImage()
                }
            }
            else {
                // With no valid thumbnail URL, the shadow frame is hidden instead of showing an
                // empty slot.
                view.mThumbShadow?.visibility = View.GONE
            }
        }

        //- NoStock
        view.mNoStockView.visibility = if (!objectData.hasStock()) View.VISIBLE else View.GONE

        //- Quick Buy Button
        if (uiParameters.mQuickBuyEnabled) {
            // Only refreshed when quick buy is enabled; when it is disabled, the cell's initUI has
            // already set the button to GONE.
            view.mBuyButton.refreshVariant(uiParameters.mSectionId, objectData)
        }

        //- Sale Price
        view.mSalePriceView.text = CommerceUtils.getFormattedPrice(objectData.price)

        //- Strike Price
        if (objectData.compareAt > 0) {
            // The strike price appears only when compareAt is above zero; for example, compareAt 0
            // leaves only the sale price visible.
            view.mStrikePriceView.visibility = View.VISIBLE
            view.mStrikePriceView.text = CommerceUtils.getFormattedPrice(objectData.compareAt)
            // OR-ing keeps the view's existing paint flags and adds strikethrough; repeating this
            // on each rebind leaves the flags unchanged.
            view.mStrikePriceView.paintFlags = view.mStrikePriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        else{
            view.mStrikePriceView.visibility = View.GONE
        }
    }
}
