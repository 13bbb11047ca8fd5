/*
 * Fills a ProductSubscriptionView with one product's subscription content and spacing. The title,
 * description and button texts come from settings keyed by the product's productSettingsId, which
 * is read from the app info store. Each text has its tokens replaced from the product details. The
 * button starts the subscription process for that product. Padding and top margin depend on
 * whether the display is horizontal and on the item's position in the list.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.fillers

import android.view.View
import android.widget.RelativeLayout

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.CellContentFiller
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

class ProductSubscriptionFiller(
    cell: ProductSubscriptionView,
    private val isHorizontalDisplay: Boolean = false,
    private val position: Int = 0,
) :
    CellContentFiller<ProductSubscriptionView, GBProductDetails, BaseUIParameters>(cell) {

    override fun fillCellWithInfo(
        objectData: GBProductDetails,
        uiParams: BaseUIParameters,
        shouldInitUI: Boolean,
    ): ProductSubscriptionView? {
        // When no cell is attached, nothing is filled and null is returned.
        return mCell?.let { cell ->
            if (shouldInitUI) {
                // Layout setup runs only when requested, so a reused cell keeps its earlier
                // initialisation.
                cell.initUI(objectData.productId, isHorizontalDisplay)
            }

            var productSettingId: String? =
                ClassicAppInfoStoreManagement.stateData?.appInfo?.products?.get(objectData.productId)?.productSettingsId
            // When the store has no entry for this product, the settings lookups below still run,
            // using an empty id.
            if (null == productSettingId) {
                productSettingId = ""
            }

            cell.mTitle.text =
                SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                    Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(
                        productSettingId
                    ), objectData
                )
            val descriptionText = Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(productSettingId)
            // Without a trial period, a description mentioning the trial is hidden
            val description = if (objectData.trialPeriod.isNotEmpty()) {
                SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                    descriptionText,
                    objectData
                )
            } else if (descriptionText.contains(SubscriptionTokenUtils.TRIAL_ABO_TOKEN)) {
                ""
            } else {
                SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                    descriptionText, objectData
                )
            }
            // The description is hidden whenever it ends up empty. For example, a product with no
            // trial whose template contains the trial token gets no description.
            cell.mDescription.visibility =
                if (description.isNotEmpty()) View.VISIBLE else View.GONE
            cell.mDescription.text = description
            cell.mButton.text =
                SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                    Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(
                        productSettingId
                    ), objectData
                )
            // The listener is set again on every fill, so a recycled cell always starts the
            // process for the product it currently shows.
            cell.mButton.setOnClickListener {
                GBSubscriptionManager.initSubscriptionProcess(cell.mButton.context,objectData.productId)
            }

            // In a vertical list, the first item has no top padding and each later item gets 5dp.
            // When the shadow is disabled, the container's top margin is also set to match.
            if (!isHorizontalDisplay) {
                if (position > 0) {
                    cell.setPadding(0, UiUtils.convertDpToPixel(5f), 0, 0)
                    if (!Settings.getGbsettingsSubscriptionShadowEnabled()) {
                        // The layout params are changed in place, so the container must sit inside
                        // a RelativeLayout or this cast throws.
                        val lp = cell.mViewContainer.layoutParams as RelativeLayout.LayoutParams
                        lp.topMargin =
                            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding)
                    }
                } else {
                    cell.setPadding(0, 0, 0, 0)
                    if (!Settings.getGbsettingsSubscriptionShadowEnabled()) {
                        val lp = cell.mViewContainer.layoutParams as RelativeLayout.LayoutParams
                        lp.topMargin = 0
                    }
                }
            } else {
                // In a horizontal list, only the first item gets the common margin as left
                // padding.
                val margin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin)
                if (position == 0) {
                    cell.setPadding(margin, 0, 0, 0)
                } else {
                    cell.setPadding(0, 0, 0, 0)
                    // The container's left padding is cleared while its top, right and bottom
                    // padding are kept.
                    cell.mViewContainer.setPadding(0, cell.mViewContainer.paddingTop, cell.mViewContainer.paddingRight, cell.mViewContainer.paddingBottom)
                }
            }
            // The same cell instance is returned once it has been filled.
            cell
        }
    }
}
