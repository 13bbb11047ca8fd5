/*
 * Builds the floating tab bar: at construction it reads the floating mode's elements, makes one
 * indicator cell for each link not flagged for the fullscreen menu, and paints every cell through
 * refresh. The indicators and holders lists grow in step, so index i of one belongs to index i of
 * the other. Selection is a single reference, currentElementIndicatorSelected, that refresh
 * compares with each indicator; the fullscreen menu, once attached, is shown and hidden from the
 * activity's menu callbacks.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBottomBagClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBottomClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView

/**
 * The floating tab bar: one tab per element of the bar (FloatingTabBarBrowsingElementsFactory);
 * the elements past the bar stand in the fullscreen menu that the "other menu" tab opens.
 */
class FloatingTabBarBottomRootMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), AbsRootBrowsingActivity.RootMenuView {

    private val type = GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    private val elements = FloatingTabBarBrowsingElementsFactory(type).rootListElements
    private val params = FloatingTabBarBaseElementUIParams().generateParameters(type, GBBaseBrowsingElementItem.BrowsingElementLocation.BOTTOM_BAR)
    private val indicators = ArrayList<FloatingTabBarBottomClassicLinkIndicator>()
    private val holders = ArrayList<GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>>()
    private var fullscreenMenuView: FloatingTabBarFullscreenRootMenuView? = null

    /**
     * Left unset when the bar has no cells; refresh then loops over nothing and never reads it.
     */
    lateinit var currentElementIndicatorSelected: FloatingTabBarBottomClassicLinkIndicator
        private set

    init {
        orientation = HORIZONTAL
        background = GradientDrawable().apply {
            setColor(params.backgroundColor)
            setStroke(1, params.borderColor)
            cornerRadius = UiUtils.convertDpToPixel(32).toFloat()
        }
        // Elements of any other class are left off the bar, and a bag element gets its own
        // indicator subclass.
        elements.filterIsInstance<FloatingTabBarBrowsingElementClassicLink>().filter { !it.isOnFullscreenMenu() }.forEach { element ->
            val indicator = if (element.elementItemType == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_BAG)
                FloatingTabBarBottomBagClassicLinkIndicator(element, type) else FloatingTabBarBottomClassicLinkIndicator(element, type)
            val cell = indicator.getViewCell(context, this)
            val holder = GBRecyclerViewHolder(cell)
            indicator.initCell(holder, params)
            // The view must be created with an AbsRootBrowsingActivity as its context, or this
            // cast throws on tap.
            cell.setOnClickListener { (context as AbsRootBrowsingActivity<*>).openElementItem(element) }
            addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            indicators.add(indicator)
            holders.add(holder)
        }
        // The first cell starts selected, so refresh below has a selection to paint.
        if (indicators.isNotEmpty()) {
            currentElementIndicatorSelected = indicators[0]
        }
        refresh()
    }

    /**
     * Hands the fullscreen menu the elements that don't stand on the bar.
     */
    fun attachFullscreenMenuView(view: FloatingTabBarFullscreenRootMenuView) {
        fullscreenMenuView = view
        // The same elements list is split by the flag: flagged links go to the fullscreen menu,
        // the rest stay on the bar.
        view.setElements(elements.filterIsInstance<FloatingTabBarBrowsingElementClassicLink>().filter { it.isOnFullscreenMenu() })
    }

    override fun selectElementIndicator(elementId: String) {
        // An id with no bar cell, such as one in the fullscreen menu, keeps the previous selection
        // but still repaints.
        indicators.firstOrNull { it.objectData.elementId == elementId }?.let { currentElementIndicatorSelected = it }
        refresh()
    }

    override fun onShowingMenu() {
        fullscreenMenuView?.show(true)
    }

    override fun onHidingMenu() {
        fullscreenMenuView?.show(false)
    }

    fun onHiddingMenuWithoutAnimation() {
        fullscreenMenuView?.show(false)
    }

    private fun refresh() {
        indicators.forEachIndexed { index, indicator ->
            indicator.isSelectedItem = indicator === currentElementIndicatorSelected
            // Every cell is repainted on each change; the index serves as both position and
            // column.
            indicator.refreshCell(holders[index], null, params, index, index)
        }
    }
}
