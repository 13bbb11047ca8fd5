/*
 * Wraps one GBProductDetails as a recycler list entry that creates, sets up and fills a
 * ProductSubscriptionView. getViewCell builds the view, and initCell passes it the product id and
 * the display flag. refreshCell hands the view and row position to a ProductSubscriptionFiller,
 * which fills it from the product data. The horizontal flag is fixed at construction and shared by
 * both setup steps.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.fillers.ProductSubscriptionFiller
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView

class SubscriptionProductIndicator(dataObject: GBProductDetails, isHorizontalDisplay: Boolean) : GBRecyclerViewIndicator<ProductSubscriptionView, GBProductDetails, BaseUIParameters>(dataObject) {

    private var isHorizontalDisplay: Boolean = false

    init {
        this.isHorizontalDisplay = isHorizontalDisplay
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): ProductSubscriptionView {
        // The parent is not used, and the non-null assertion throws if a null context is passed.
        return ProductSubscriptionView(context!!)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ProductSubscriptionView>?, uiParameters: BaseUIParameters?) {
        // A null holder or view makes initialization a silent no-op.
        gbRecyclerViewHolder?.view?.let {
            it.initUI(objectData.productId, isHorizontalDisplay)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ProductSubscriptionView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: BaseUIParameters, position: Int, columnPosition: Int) {
        // This needs a non-null holder with a view, since casting null to the non-null view type
        // throws, unlike initCell.
        var productSubscriptionFiller = ProductSubscriptionFiller(viewHolder?.view as ProductSubscriptionView, this.isHorizontalDisplay, position)
        productSubscriptionFiller.fillCellWithInfo(objectData as GBProductDetails, uiParameters)
    }

    /**
     * The section id is ignored, and each call returns a new default instance.
     */
    override fun getUIParameters(sectionId: String?): BaseUIParameters {
        return BaseUIParameters()
    }
}
