/*
 * Binds a native ad to a recycled list cell and picks the ad in a fixed order. First it tries the
 * ad already recorded on objectData, then a free ad from the AdsNativeManager pool. If neither is
 * available, it registers a consumer that waits on the manager's consumer queue LiveData.
 * Subclasses supply bindViewWithAd for the actual layout. The cell stays hidden until an
 * AdmobNativeAdInfo is bound, and observers are tracked per indicator and per cell, so a reused
 * cell stops listening on behalf of an earlier binding.
 */
package com.obvizo.v2.ad.admob.core.widgets

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd
import java.util.HashMap
import java.util.WeakHashMap

abstract class WAdmobNativeAdsBaseIndicator(widgetItem: GBWidgetNativeAd) :
    WidgetBaseIndicator(widgetItem) {
    private var consumerObserver: Observer<HashMap<String,String?>>? = null

    companion object {
        /**
         * Shared by all indicators and weakly keyed by cell, so a cell rebound to another
         * indicator can still have its earlier observer found and removed; entries disappear once
         * the cell is garbage-collected.
         */
        private val cellObservers = WeakHashMap<WAdmobNativeAdsCommonCell, Observer<HashMap<String,String?>>>()
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<View>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val cell = viewHolder.view as WAdmobNativeAdsCommonCell
        var cellVisible : Boolean


        val adsManager = AdsNativeManager
        // Both removals must happen before a new observer is added; otherwise an older observer
        // could later bind a different ad into this same cell.
        consumerObserver?.let { adsManager.getConsumerQueueLiveData().removeObserver(it) }
        cellObservers.remove(cell)?.let { adsManager.getConsumerQueueLiveData().removeObserver(it) }
        consumerObserver = null

        // This indicator already have an ad id
        val currentAd = adsManager.getAdById(objectData.adId)
        // An expired ad falls through to the pool branch, which overwrites adId with a fresh one.
        if (currentAd != null && !currentAd.isExpired()) {

            // Ads that are not AdmobNativeAdInfo are not bound here; the cell is just hidden.
            cellVisible = if ( currentAd is AdmobNativeAdInfo ) {
                bindViewWithAd(cell, uiParameters, currentAd)
                true
            } else {
                false
            }

        } else { // This indicator doesn't have an ad id : find one from pool
            val poolAd = adsManager.getAdById(adsManager.getNativeAdFromPool() ?: "")

            if(poolAd!=null && !poolAd.isExpired()) {
                cellVisible = if(poolAd is AdmobNativeAdInfo) {
                    objectData.adId = poolAd.id
                    bindViewWithAd(cell, uiParameters, poolAd)
                    true
                } else {
                    false
                }
            } else { // Pool doesn't have any free ad ids, get an id by creating a consumer id
                // The consumer id persists across rebinds, so scrolling back to this cell reuses
                // the same registration instead of queuing another one.
                if(!Utils.isStringValid(objectData.consumerId))
                    objectData.consumerId = adsManager.registerConsumer()

                // Runs on every change to the queue but acts only once this consumer has an Admob
                // ad assigned; it then unregisters the consumer and removes itself, so it binds at
                // most once.
                consumerObserver = object : Observer<HashMap<String,String?>> {
                    override fun onChanged(value: HashMap<String, String?>) {
                        adsManager.getAdIdByConsumerId(objectData.consumerId)?.also { adId ->
                            adsManager.getAdById(adId)?.also {
                                if(it is AdmobNativeAdInfo) {
                                    adsManager.unregisterConsumer(objectData.consumerId)
                                    adsManager.getConsumerQueueLiveData().removeObserver(this)
                                    objectData.adId = it.id
                                    bindViewWithAd(cell, uiParameters, it)
                                    cell.setCellVisible(true)
                                }
                            }
                        }
                    }
                }.also {
                    cellObservers[cell] = it
                    // Ties the observation to the cell's context, which must be a LifecycleOwner
                    // or the cast throws; observation ends with that lifecycle.
                    adsManager.getConsumerQueueLiveData().observe(cell.context as LifecycleOwner, it)
                }

                // The cell stays hidden for now; the observer makes it visible when an ad arrives.
                cellVisible = false
            }
        }

        cell.setCellVisible(cellVisible)
    }

    override fun getObjectData(): GBWidgetNativeAd {
        return super.getObjectData() as GBWidgetNativeAd
    }

    abstract fun bindViewWithAd(cell: WAdmobNativeAdsCommonCell, uiParameters: CommonListCellBaseUIParameters, nativeAdInfo: AdmobNativeAdInfo)
}
