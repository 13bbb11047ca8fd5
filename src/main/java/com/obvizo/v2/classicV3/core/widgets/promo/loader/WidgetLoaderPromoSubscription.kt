/*
 * Supplies the item list for a promo subscription widget. Each buildGBWidgetItems call replaces
 * the list with a single navigation item that has every margin and corner turned on, then reports
 * that the data was refreshed.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.loader

import android.content.Context

import com.obvizo.v2.classicV3.core.widgets.promo.GBWidgetPromoSubscriptionNavigation
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoader.WidgetLoaderListener

class WidgetLoaderPromoSubscription(
    context: Context, widgetId: String,
    listener: WidgetLoaderListener
) : WidgetLoader(context, widgetId, listener) {

    override fun selfInit() {}
    override fun applyTopBorderToHeader() = false

    override fun buildGBWidgetItems() {
        // Clearing first stops repeated builds from stacking duplicate items.
        mWidgetItems.clear()
        mWidgetItems.add(
            GBWidgetPromoSubscriptionNavigation.Builder(mWidgetId, 95)
                .setParentWidgetSectionId(mParentSectionWidgetId).setShoulApplyMarginTop(true).setShoulApplyMarginBottom(true)
                .setShouldApplyLeftCorners(true).setShouldApplyRightCorners(true).setShouldApplyBottomCorners(true)
                .setShouldApplyTopCorners(true)
                .build()
        )
        notifyDataRefreshed()
    }
}
