/*
 * A view that inflates the json_viewer layout and shows a JSON string in its text view, either
 * reformatted or exactly as given.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.redux.R

class JsonViewer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    /**
     * Shows the JSON indented when expanded, else on one line as given.
     */
    fun bindJson(json: String, isExpanded: Boolean = true) {
        // Expanded mode parses the string with Jackson, so malformed JSON throws here instead of
        // being shown, while collapsed mode skips parsing.
        findViewById<TextView>(R.id.json_viewer_text).text = if (isExpanded) ObjectMapper().readTree(json).toPrettyString() else json
    }

    fun initUI() {
    }
}
