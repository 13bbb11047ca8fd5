/*
 * Creates an ArticleListMinimalCell per article and sets it up in initCell with the section's
 * parameters and the minimal mode. On refresh it writes the title and, if the cell shows its
 * picture, loads the article's image into it. The mode is fixed at construction and reaches the
 * cell only through initCell.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBArticle

/**
 * Binds one GBArticle to a page of the minimal list.
 */
class ArticleListMinimalIndicator(item: GBArticle, private val minimalMode: CommonConstants.MinimalMode?) :
    GBRecyclerViewIndicator<ArticleListMinimalCell, GBArticle, CommonListCellBaseUIParameters>(item) {

    override fun getViewCell(context: Context, parent: ViewGroup): ArticleListMinimalCell {
        return ArticleListMinimalCell(context)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        // Parameters come from the section's settings, giving the cell its background color, title
        // font, text direction and default bitmap.
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }

    override fun initCell(holder: GBRecyclerViewHolder<ArticleListMinimalCell>, uiParameters: CommonListCellBaseUIParameters) {
        holder.view.initUI(uiParameters, minimalMode)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<ArticleListMinimalCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        holder.view.mTitle.text = objectData.title
        // The picture's visibility, set by initUI from the mode, decides the load: outside PICTURE
        // mode no image is fetched.
        if (holder.view.mPicture.visibility == View.VISIBLE) {
            // The XXLarge thumbnail by density, as the picture spans a whole page.
            GBImageLoader.init()
                .url(objectData.getXXLargeThumbnailByDensity())
                .displayInto(holder.view.mPicture)
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .noResize()
                .loadImage()
        }
    }
}
