/*
 * Wraps a material TabLayout in a frame; callers reach the bar through the tabLayout property.
 */
package com.obvizo.redux.companionapp.core.main.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout

/**
 * The tab bar of the companion app's pages.
 */
class CompanionTabLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Full width and wrap-content height, so the frame is only as tall as its tabs.
     */
    val tabLayout = TabLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
}
