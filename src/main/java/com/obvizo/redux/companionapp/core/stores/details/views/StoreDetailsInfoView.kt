package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.redux.companionapp.views.JsonViewer

/**
 * A title over a store's state, shown as JSON or as text.
 */
class StoreDetailsInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val titleView = TextView(context).also { addView(it) }
    val jsonViewer = JsonViewer(context).also { addView(it) }
    val infosView = TextView(context).also { addView(it) }

    init {
        orientation = VERTICAL
    }
}
