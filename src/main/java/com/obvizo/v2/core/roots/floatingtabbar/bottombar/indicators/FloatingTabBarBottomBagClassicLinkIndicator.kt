/*
 * Shows the shopping bag's article count as a bullet on a floating tab bar link cell. initCell
 * sizes and colors the bullet counter from the UI parameters, then refreshCell, only when the
 * commerce module is active, observes the bag's live variants list and updates the bullet on each
 * change. The stored remover keeps at most one observer per indicator across repeated refreshes.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class FloatingTabBarBottomBagClassicLinkIndicator(objectData: FloatingTabBarBrowsingElementClassicLink?,
                                                  gbBrowsingModeType: GBBrowsingModeType?) : FloatingTabBarBottomClassicLinkIndicator(objectData, gbBrowsingModeType) {

    /**
     * Defaults the browsing mode to the floating tab bar.
     */
    constructor(objectData: FloatingTabBarBrowsingElementClassicLink?) : this(objectData, GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)

    /**
     * Null until the first refresh with the commerce module active; afterwards it detaches the
     * last observer registered.
     */
    private var removeBagObserver: (() -> Unit)? = null

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, uiParameters: FloatingTabBarBaseElementUIParams?) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder?.let {
            it.view?.let {
                val dimensionPixelSize = it.resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize)
                // The bullet is only initialized when UI parameters are given; text size comes
                // from a dimension resource.
                uiParameters?.let { params -> it.viewBulletCounter.initUI(dimensionPixelSize, params.bulletColor, params.bulletBackgroundColor) }
            }
        }
    }

    //Special use to show the bullet number
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FloatingTabBarBaseElementUIParams?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            val liveBagListVariants = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants()
            // Detach the previous observer first, otherwise each refresh of a recycled cell would
            // stack another observer.
            removeBagObserver?.invoke()
            val bagObserver = androidx.lifecycle.Observer<Any?>
            {
                viewHolder?.view?.let {
                    GBLog.i("FloatingTabBarBottomBagClassicLinkIndicator", "listVariants has changed")
                    it.viewBulletCounter.visibility = View.VISIBLE
                    // The count is read again from the bag module rather than from the observed
                    // value, and the bullet is made visible whatever the count.
                    it.viewBulletCounter.updateBulletAndShow(GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getNbBagArticles())
                }
            }
            // The view's context must be a LifecycleOwner for this cast to succeed.
            liveBagListVariants.observe(viewHolder?.view?.context as LifecycleOwner, bagObserver)
            removeBagObserver = { liveBagListVariants.removeObserver(bagObserver) }
        }
    }
}
