package com.obvizo.v2.classicV3.core.widgets.promo

import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * The item of the subscription promo widget: its banner leads to the subscription offer.
 */
class GBWidgetPromoSubscriptionNavigation : GBWidgetItem() {

    class Builder(widgetId: String, itemType: Int)
        : GBWidgetItem.Builder<GBWidgetItem.Builder<*>>(GBWidgetPromoSubscriptionNavigation(), widgetId, itemType)
}
