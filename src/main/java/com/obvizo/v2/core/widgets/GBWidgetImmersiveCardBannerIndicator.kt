package com.obvizo.v2.core.widgets

import android.view.View

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams
import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * A card of an immersive card banner: the cell is set up from the widget's settings, shows the
 * item's picture behind its texts and opens the item when tapped.
 */
abstract class GBWidgetImmersiveCardBannerIndicator(item: GBWidgetItem) : WidgetBaseIndicator(item) {

    override fun getUIParamsId(): String = widgetItem.widgetId

    /**
     * The address of the item's picture.
     */
    abstract fun getImageUrl(): String?

    @Suppress("UNCHECKED_CAST")
    override fun initCell(holder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        (holder.view as WImmersiveCardBannerCell<WImmersiveCardBannerCellUIParams>).initUI(uiParameters as WImmersiveCardBannerCellUIParams)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition)
        GBImageLoader.init().url(getImageUrl()).displayInto((holder.view as WImmersiveCardBannerCell<*>).mBackgroundImageView)
            .defaultBitmap(uiParameters.mDefaultBitmap).useCache().noResize().loadImage()
    }

    /**
     * Shows the text in the view when enabled and not empty, else hides the view.
     */
    protected fun show(view: GBTextView, enabled: Boolean, text: String?) {
        view.text = text
        view.visibility = if (enabled && Utils.isStringValid(text)) View.VISIBLE else View.GONE
    }
}
