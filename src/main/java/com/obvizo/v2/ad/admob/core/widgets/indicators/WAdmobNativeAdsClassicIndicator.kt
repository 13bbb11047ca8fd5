/*
 * Hands the list a classic AdMob cell for a widget's native ad slot: the indicator builds the
 * cell, styles it once from the widget's UI parameters and, on binding, sets the loaded native ad
 * on it.
 */
package com.obvizo.v2.ad.admob.core.widgets.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsBaseIndicator
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsClassicCell
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsCommonCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd

/**
 * The native ad slot of a widget list, in the classic cell.
 */
class WAdmobNativeAdsClassicIndicator(widgetItem: GBWidgetNativeAd) : WAdmobNativeAdsBaseIndicator(widgetItem) {

    /**
     * The parent is unused; the new cell has no layout params, so GBBaseRecyclerAdapter gives it
     * full width in a vertical list.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): View = WAdmobNativeAdsClassicCell(context)

    /**
     * The casts hold because getViewCell makes only this cell and getUIParameters only
     * WidgetCommonBaseUIParameters; this runs once for each cell, as it is made.
     */
    override fun initCell(holder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        (holder.view as WAdmobNativeAdsClassicCell).initUI(uiParameters as WidgetCommonBaseUIParameters)
    }

    /**
     * GBBaseRecyclerAdapter caches the result under the class name and UI params id, so this runs
     * once per key, not once per item.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters =
        WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.widgetId)

    override fun bindViewWithAd(cell: WAdmobNativeAdsCommonCell, uiParameters: CommonListCellBaseUIParameters, nativeAdInfo: AdmobNativeAdInfo) {
        // Only the ad is bound here; the styling from the UI parameters was done in initCell.
        cell.setNativeAd(nativeAdInfo.nativeAd)
    }
}
