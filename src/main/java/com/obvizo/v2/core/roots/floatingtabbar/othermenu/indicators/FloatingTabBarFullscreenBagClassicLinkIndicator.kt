/*
 * Adds a bag item count to the classic link cell of the floating tab bar's fullscreen menu. After
 * the parent class draws the cell, an overridable element restyles its bullet counter. When the
 * commerce module is active, the counter follows the live list of bag variants and shows their
 * summed quantity.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import androidx.lifecycle.LifecycleOwner
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class FloatingTabBarFullscreenBagClassicLinkIndicator(objectData: FloatingTabBarBrowsingElementClassicLink?) :
    FloatingTabBarFullscreenClassicLinkIndicator(objectData) {
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FloatingTabBarBaseElementUIParams?,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Only overridable elements get this bullet text size and these colors; other elements
        // keep the counter's own styling.
        if (objectData.isOverridable) {
            val bulletTextSize = viewHolder!!.view.resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize)
            viewHolder.view.viewBulletCounter.initUI(bulletTextSize, objectData.bulletColor, objectData.bulletBackgroundColor)
        }

        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            // The view's context is cast to a LifecycleOwner, so the LiveData only delivers
            // updates while that owner is active.
            GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule.liveBagListVariants.observe(
                viewHolder!!.view.context as LifecycleOwner,
                {
                    // Variants whose entry or quantity is null are skipped, so quantities 2, null
                    // and 3 show 5.
                    viewHolder.view.viewBulletCounter.setTextNumber(it.filter { bagVariant -> bagVariant.bagEntry?.quantity != null }
                        .map { bagVariant -> bagVariant.bagEntry?.quantity!! }.sum())
                }
            )
        }
    }
}
