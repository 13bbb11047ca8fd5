/*
 * Stacks a title text above a GBRecyclerView that fills the space left; callers fill both through
 * the exposed properties.
 */
package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.GBRecyclerView

/**
 * A title over the list of a store's actions.
 */
class StoreDetailActionListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val titleView = TextView(context).also { addView(it) }
    /**
     * Made with no attributes; it gets its layout manager and adapter only when the caller calls
     * setGBAdapter.
     */
    val recyclerView = GBRecyclerView(context, null).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    init {
        orientation = VERTICAL
    }
}
