/*
 * Inflates a fixed layout into this RelativeLayout and exposes two of its children through
 * getters: a store title TextView and an ActionDetailsRowCell for the payload. Each constructor
 * repeats the same inflate-then-find steps, so the view can be built from code or from XML and
 * filled in afterwards.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.redux.R

class ActionDetailsInfoView: RelativeLayout {

    private val storeTitleView: TextView
    fun getStoreTitleView() = storeTitleView

    private val payloadCell: ActionDetailsRowCell
    fun getPayloadCell() = payloadCell

    constructor(context: Context?) : super(context) {
        // Passing true attaches the inflated views under this layout, which the findViewById
        // lookups below rely on, so they must come after this call.
        LayoutInflater.from(context).inflate(R.layout.companion_action_details_infos_view, this, true)

        this.storeTitleView = findViewById(R.id.tv_store_id_title)
        this.payloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.companion_action_details_infos_view, this, true)

        this.storeTitleView = findViewById(R.id.tv_store_id_title)
        this.payloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.companion_action_details_infos_view, this, true)

        this.storeTitleView = findViewById(R.id.tv_store_id_title)
        this.payloadCell = findViewById(R.id.action_payload_view)
    }
}
