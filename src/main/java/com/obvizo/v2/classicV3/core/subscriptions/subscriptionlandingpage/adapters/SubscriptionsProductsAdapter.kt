/*
 * Turns a list of product details into a one-column grid of SubscriptionProductIndicator items.
 * Each indicator is told whether the adapter's layout orientation is horizontal. When a
 * subscription order is configured in settings, the products are reordered and filtered by that
 * order. Each product is matched to a settings entry through its productSettingsId in the app info
 * store. The resulting indicators are handed to addGBListIndicators.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators.SubscriptionProductIndicator
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

class SubscriptionsProductsAdapter(c: Context, adapterConfigs: GBBaseAdapterConfigs) :
GBBaseRecyclerAdapter<GBProductDetails>(c, adapterConfigs) {

    override fun getLayoutManagerType() = GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT

    override fun getGBColumnsCount() = 1

    override fun addListData(listData: MutableList<GBProductDetails>?, cleanListBefore: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        // Product order settings
        val allProductIdsSettings = Settings.getGbsettingsSubscriptionOrder()
        // A null list adds no indicators, but addGBListIndicators is still called with the empty
        // list and cleanListBefore.
        if (listData != null) {
            // With no configured order, every product is kept in its input order.
            if (allProductIdsSettings.isNullOrEmpty()) {
                for (details: GBProductDetails in listData) {
                    indicators.add(
                        SubscriptionProductIndicator(
                            details,
                            adapterConfigs.layoutManagerOrientation == GridLayoutManager.HORIZONTAL
                        )
                    )
                }
            } else {
                // Output follows the settings order, and products whose settings id is not listed
                // are dropped. For example, order ["b","a"] with products A(a) and B(b) yields B,
                // then A.
                for (productIdSetting: String in allProductIdsSettings) {
                    for (details: GBProductDetails in listData) {
                        // The store's stateData and appInfo must be loaded here, because !! throws
                        // if either is null.
                        if (ClassicAppInfoStoreManagement.stateData!!.appInfo!!.products[details.productId]?.productSettingsId != null &&
                            ClassicAppInfoStoreManagement.stateData!!.appInfo!!.products[details.productId]?.productSettingsId == productIdSetting) {
                            indicators.add(
                                SubscriptionProductIndicator(
                                    details,
                                    adapterConfigs.layoutManagerOrientation == GridLayoutManager.HORIZONTAL
                                )
                            )
                            // Only the first product matching each settings id is taken. If the
                            // same id is listed twice, that product is added twice.
                            break;
                        }
                    }
                }
            }
        }
        addGBListIndicators(indicators, cleanListBefore)
    }
}
