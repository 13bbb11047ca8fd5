/*
 * Draws one tab of the floating bar: getViewCell makes the item view, initCell prepares it once,
 * and refreshCell repaints it from the element and the bar's parameters whenever selection
 * changes. One colour, chosen by selection and the element's overrides, tints both the icon and
 * the title.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.BrowsingSettingsConstants.ShowTitleType
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * A tab of the floating tab bar: icon and title, in the selected colours when selected.
 */
open class FloatingTabBarBottomClassicLinkIndicator(objectData: FloatingTabBarBrowsingElementClassicLink?, gbBrowsingModeType: GBBrowsingModeType?) :
    GBBaseBrowsingElementIndicator<FloatingTabBarBottomMenuItemView, FloatingTabBarBrowsingElementClassicLink, FloatingTabBarBaseElementUIParams>(
        objectData, gbBrowsingModeType) {

    /**
     * A null context throws here.
     */
    override fun getViewCell(context: Context?, parent: ViewGroup?): FloatingTabBarBottomMenuItemView = FloatingTabBarBottomMenuItemView(context!!)

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, uiParameters: FloatingTabBarBaseElementUIParams?) {
        gbRecyclerViewHolder?.view?.initUI()
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: FloatingTabBarBaseElementUIParams?, position: Int, columnPosition: Int) {
        // Without a view or parameters the cell is left as it was.
        val view = viewHolder?.view ?: return
        val params = uiParameters ?: return
        val element = objectData
        // Selection wins over overrides: a selected tab takes the bar's selected colour; an
        // unselected one takes its own normal colour if it has an overridable node, else the
        // bar's.
        val iconColor = when {
            isSelectedItem -> params.overridableIconSelectedColor
            element.isOverridable -> element.overridableIconNormalColor
            else -> params.overridableIconNormalColor
        }
        view.viewImageIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(element.icon?.image, iconColor))
        view.viewTextTitle.setGBSettingsFont(if (element.isOverridable) element.overridableTitlefont else params.overridableTitleFont)
        view.viewTextTitle.text = element.titleText
        view.viewTextTitle.setTextColor(iconColor)
        // ALWAYS shows the title, SELECTED shows it on the selected tab only, and any other value
        // hides it.
        view.viewTextTitle.visibility = when (params.showTitleType) {
            ShowTitleType.ALWAYS -> View.VISIBLE
            ShowTitleType.SELECTED -> if (isSelectedItem) View.VISIBLE else View.GONE
            else -> View.GONE
        }
        // The element's selected background colour marks the selected tab; the others stay
        // transparent.
        view.viewImageBackground.setBackgroundColor(
            if (isSelectedItem) element.overridableSelectedBackgroundColor else Color.TRANSPARENT
        )
        view.isSelected = isSelectedItem
    }

    override fun getUIParameters(gbBrowsingModeType: GBBrowsingModeType?): FloatingTabBarBaseElementUIParams =
        FloatingTabBarBaseElementUIParams().generateParameters(gbBrowsingModeType, objectData.browsingElementLocation)
}
