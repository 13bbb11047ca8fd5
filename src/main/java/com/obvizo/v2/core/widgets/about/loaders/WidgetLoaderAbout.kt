/*
 * Produces the item list for an about widget. buildGBWidgetItems replaces the list with a single
 * item keyed by mWidgetId, marked as both first and last, with top and bottom margins and
 * paddings, and then notifies that data changed. selfInit needs no setup.
 */
package com.obvizo.v2.core.widgets.about.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader

class WidgetLoaderAbout(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoader(context, widgetId, listener) {

    override fun selfInit() {
        // NO OP
    }

    override fun applyTopBorderToHeader(): Boolean {
        return true
    }

    public override fun buildGBWidgetItems() {
        // Clearing first keeps repeated builds from stacking duplicate items.
        mWidgetItems.clear()

        mWidgetItems.add(
            GBWidgetItem.Builder<GBWidgetItem.Builder<*>>(mWidgetId, 100)
                .setSpanWidth(1.0f)
                .setId(mWidgetId)
                .setSpanWidth(1.0f)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyPaddingTop(true)
                .setShouldApplyPaddingBottom(true)
                .setIsFirstItem(true)
                .setIsLastItem(true)
                .build()
        )

        notifyDataRefreshed()
    }
}
