package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.redux.R

class JsonViewer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    fun bindJson(json: String, isExpanded: Boolean = true) {

    }

    fun initUI() {
    }
}
