/*
 * Shows the floating bar's other elements as a vertical, scrolling list over the content: it stays
 * hidden until show(true), gets its cells from setElements and its blur target from
 * setBackgroundView. A tap on a cell opens the element through the activity, and the close button
 * runs whatever setOnCloseButtonClick was given.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenBagClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator

/**
 * The "other" menu of the floating tab bar: the elements that don't stand on the bar, over the
 * content (blurred behind it when the settings ask for it), with a close button.
 */
class FloatingTabBarFullscreenRootMenuView(context: Context) : FrameLayout(context) {

    private val type = GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    private val params = FloatingTabBarBaseElementUIParams().generateParameters(type, GBBaseBrowsingElementItem.BrowsingElementLocation.FULLSCREEN_MENU)
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val closeButton = TextView(context)
    private var backgroundView: View? = null

    init {
        // Hidden until show(true) is called.
        visibility = View.GONE
        // A clickable view consumes touches, so taps on empty parts of the menu don't reach the
        // content below.
        isClickable = true
        setBackgroundColor(params.otherBackgroundColor)
        addView(ScrollView(context).apply { addView(list) }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        closeButton.setText(R.string.engine_close)
        closeButton.setTextColor(params.otherCloseIconColor)
        // Padding is in pixels, not dp.
        closeButton.setPadding(32, 32, 32, 32)
        // Added after the scroll view, so it is drawn on top of the list in the top-end corner.
        addView(closeButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setOnCloseButtonClick(listener: () -> Unit) {
        closeButton.setOnClickListener { listener() }
    }

    /**
     * The content that the menu covers.
     */
    fun setBackgroundView(view: View) {
        backgroundView = view
    }

    fun setElements(elements: List<FloatingTabBarBrowsingElementClassicLink>) {
        // Cleared first, so a second call replaces the list instead of adding to it.
        list.removeAllViews()
        elements.forEachIndexed { index, element ->
            val indicator = if (element.elementItemType == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_BAG)
                FloatingTabBarFullscreenBagClassicLinkIndicator(element) else FloatingTabBarFullscreenClassicLinkIndicator(element)
            val cell = indicator.getViewCell(context, list)
            val holder = GBRecyclerViewHolder(cell)
            indicator.initCell(holder, params)
            // Each cell is painted once here, with column 0; this class does not repaint it
            // afterwards.
            indicator.refreshCell(holder, null, params, index, 0)
            // Opening goes through openElementItem, which hides the menu first when the activity
            // marks it open.
            cell.setOnClickListener { (context as AbsRootBrowsingActivity<*>).openElementItem(element) }
            list.addView(cell)
        }
    }

    fun show(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
        // The blur needs API 31 for RenderEffect and the BLUR setting; otherwise only visibility
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && params.otherBackgroundEffect == BrowsingSettings.BrowsingBgEffectType.BLUR) {
            // Hiding passes null to clear the blur; with no background view set, nothing is
            // blurred.
            backgroundView?.setRenderEffect(if (show) RenderEffect.createBlurEffect(24f, 24f, Shader.TileMode.CLAMP) else null)
        }
    }
}
