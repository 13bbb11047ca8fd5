/*
 * Builds a row as a frame holding one padded title, colored from the companion list text color
 * resource.
 */
package com.obvizo.redux.companionapp.core.stores.list.views

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.obvizo.redux.R

/**
 * One row of the store list.
 */
class StoreListViewCell(context: Context?) : FrameLayout(context!!) {

    val titleView = TextView(context).also {
        // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        it.setPadding(padding, padding, padding, padding)
        it.setTextColor(resources.getColor(R.color.companion_list_text_color))
        addView(it)
    }
}
