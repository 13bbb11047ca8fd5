package com.obvizo.v2.modules.ads.data

import com.obvizo.v2.core.widgets.GBWidgetItem

class GBWidgetNativeAd : GBWidgetItem() {

    /**
     * Any assignment, even of the same value, clears consumerId.
     */
    var adId: String = ""
        set(value) {
            //Reset the consumer id whenever the ad id changes
            consumerId = ""
            field = value
        }
    var consumerId: String = ""

    class Builder(widgetId: String, itemType: Int)
        : GBWidgetItem.Builder<GBWidgetItem.Builder<*>>(GBWidgetNativeAd(), widgetId, itemType)
}
