/*
 * Renders one classic link of the floating tab bar's fullscreen menu as a recycler cell. A fresh
 * element view is built for every cell, and the latest one is kept for getViewCell(). refreshCell
 * then fills that view with a font, icon, title and colors. These come either from the element's
 * overridable settings or from UI parameters generated for the element's location. Painting the
 * cell background also gives its inner container a rounded outline, through the view's own
 * setBackgroundColor.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

open class FloatingTabBarFullscreenClassicLinkIndicator(objectData: FloatingTabBarBrowsingElementClassicLink?) :
    GBBaseBrowsingElementIndicator<FloatingTabBarFullscreenElementView, FloatingTabBarBrowsingElementClassicLink, FloatingTabBarBaseElementUIParams>(
        objectData,
        BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {

    /**
     * Holds only the view created by the most recent getViewCell(context, parent) call, and is
     * null before the first call.
     */
    private var viewCell: FloatingTabBarFullscreenElementView? = null

    fun getViewCell(): FloatingTabBarFullscreenElementView? {
        return viewCell
    }

    /**
     * Because reuse is refused, each cell gets its own view from getViewCell(context, parent)
     * instead of a recycled one.
     */
    override fun isViewAllowedReuse(): Boolean = false

    override fun getViewCell(context: Context?, parent: ViewGroup?): FloatingTabBarFullscreenElementView {
        viewCell = FloatingTabBarFullscreenElementView(context)
        return viewCell!!
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?, uiParameters: FloatingTabBarBaseElementUIParams?) {
        gbRecyclerViewHolder?.view?.initUI()
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FloatingTabBarBaseElementUIParams?,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val viewImageIcon = viewHolder!!.view.viewImageIcon
        val viewTextTitle = viewHolder.view.viewTextTitle

        // The generic font is set first so that an overridable element can replace it just below;
        // reversing the order would lose the override.
        viewTextTitle.setGBSettingsFont(uiParameters!!.otherOverridableTitleFont)

        if (objectData.isOverridable) {
            viewTextTitle.setGBSettingsFont(objectData.overridableTitlefont)
            viewImageIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(objectData.icon?.image, objectData.overridableIconNormalColor))
        } else {
            viewImageIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(objectData.icon?.image, uiParameters.otherOverridableIconNormalColor))
        }

        // The selection state picks between the element's two background colors even when the
        // element is not overridable.
        val hexColor = if (isSelectedItem) objectData.overridableSelectedBackgroundColor else objectData.overridableBackgroundColor
        // This call goes to the view's overridden setBackgroundColor, which also rounds the info
        // container.
        viewHolder.view.setBackgroundColor(hexColor)

        viewTextTitle.setText(objectData.titleText)
        viewTextTitle.useSelectedColor(isSelectedItem)
        viewHolder.view.viewInfosContainer.setBackgroundColor(uiParameters.otherCellBackgroundColor)

        // GONE frees the icon's space in the layout instead of leaving a blank gap.
        viewHolder.view.viewImageIcon.visibility =  if (uiParameters.otherShowIcon) View.VISIBLE else View.GONE
    }

    override fun getUIParameters(gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?): FloatingTabBarBaseElementUIParams {
        return FloatingTabBarBaseElementUIParams().generateParameters(gbBrowsingModeType, objectData.browsingElementLocation)
    }
}
