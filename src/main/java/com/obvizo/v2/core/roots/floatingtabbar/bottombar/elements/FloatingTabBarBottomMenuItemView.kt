/*
 * A single bottom tab bar item view. Every constructor path inflates its item layout into the view
 * itself and looks up the background, icon, title, right separator and bullet counter child views.
 * These are exposed read-only so other code can fill them in.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.common.views.GBTextView

class FloatingTabBarBottomMenuItemView : RelativeLayout {

    private val LAYOUT_ID = R.layout.browsing_floatingtabbar_bottom_item_layout

    /**
     * The shorter constructors chain down to the three-argument one, so each creation path
     * inflates the layout and binds the child views.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation must come before the findViewById calls, because the child views exist only
        // once the layout is attached to this view.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        viewImageBackground = findViewById(R.id.iv_browsing_element_bg)
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon)
        viewTextTitle = findViewById(R.id.tv_browsing_element_title)
        viewRightSeparator = findViewById(R.id.layout_right_separator)
        viewBulletCounter = findViewById(R.id.view_bullet_counter)
    }

    /**
     * These have public getters and private setters, and the constructor assigns each of them
     * once.
     */
    lateinit var viewImageBackground: ImageView
        private set
    lateinit var viewImageIcon: ImageView
        private set
    lateinit var viewTextTitle: GBTextView
        private set
    lateinit var viewRightSeparator: FrameLayout
        private set
    lateinit var viewBulletCounter: BulletCounterView
        private set

    fun initUI() {
    }
}
