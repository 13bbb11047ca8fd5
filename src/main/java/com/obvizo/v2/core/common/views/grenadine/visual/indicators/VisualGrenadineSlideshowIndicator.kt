/*
 * Supplies one indicator item for a slideshow recycler: getViewCell builds a fresh
 * VisualGrenadineSlideshowCell, initCell does no setup, and refreshCell asks DataManager to load
 * objectData's image into that cell's image view, passing defaultThumb along; the string given as
 * photo goes to the base class constructor.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.indicators

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineSlideshowCell
import com.obvizo.v2.core.data.content.DataManager

class VisualGrenadineSlideshowIndicator(photo: String? = "", private val defaultThumb: Bitmap?) : GBRecyclerViewIndicator<VisualGrenadineSlideshowCell, String, BaseUIParameters>(photo) {
    override fun getViewCell(context: Context, parent: ViewGroup): VisualGrenadineSlideshowCell {
        return VisualGrenadineSlideshowCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<VisualGrenadineSlideshowCell>?, uiParameters: BaseUIParameters?) {
        //Nothing to init here
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<VisualGrenadineSlideshowCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
        // viewHolder is force-unwrapped, so a null holder throws here instead of skipping the
        // load.
        DataManager.instance().loadItemImage(objectData, viewHolder!!.getView().mImageView, defaultThumb)
    }

    override fun getUIParameters(sectionId: String): BaseUIParameters {
        // sectionId is ignored: every section gets a new default BaseUIParameters.
        return BaseUIParameters()
    }
}
