/*
 * Builds widget loaders and indicators for the classic V3 module by matching numeric codes.
 * createWidgetLoader reads the widget's type and template from WidgetsSettings. Only one type and
 * template pair yields a WidgetLoaderPromoSubscription, and any other pair returns null.
 * getWidgetIndicator maps one item type code to GBWidgetPromoBannerSubscriptionIndicator in the
 * same way.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import com.obvizo.v2.classicV3.core.widgets.promo.indicator.GBWidgetPromoBannerSubscriptionIndicator
import com.obvizo.v2.classicV3.core.widgets.promo.loader.WidgetLoaderPromoSubscription
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.IWidgetsFactoryModule

class GBClassicV3WidgetFactoryModule : IWidgetsFactoryModule {

    override fun createWidgetLoader(context: Context,
                                    widgetId: String,
                                    listener: WidgetLoader.WidgetLoaderListener): WidgetLoader? {
        val widgetType = WidgetsSettings.getGbsettingsWidgetsType(widgetId)
        // The template is read whatever the type is, but only the matching type branch uses it.
        val widgetTemplate = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId)

        return when (widgetType) {
            21 -> createPromoSubscriptionWidget(context, widgetId, listener, widgetTemplate)
            else -> null
        }
    }

    /**
     * Called only after the type matched. A template other than the one matched gives null, so a
     * widget with the right type and another template gets no loader.
     */
    private fun createPromoSubscriptionWidget(context: Context,
                                              widgetId: String,
                                              listener: WidgetLoader.WidgetLoaderListener,
                                              template: Int): WidgetLoader? {
        return when (template) {
            2 -> WidgetLoaderPromoSubscription(context, widgetId, listener)
            else -> null
        }
    }

    override fun getWidgetIndicator(item: GBWidgetItem?): WidgetBaseIndicator? {
        // A null item makes the subject null, which falls to else and returns null.
        return when (item?.widgetItemType){
            95 -> GBWidgetPromoBannerSubscriptionIndicator(item)
            else -> null
        }
    }

}
