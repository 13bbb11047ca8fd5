/*
 * Builds a LinearLayout row from a fixed layout that holds a title, an extra-info line, a
 * JsonViewer and a content text, and hands out each child through a getter. Every constructor
 * inflates the layout and then looks up the same four children, so all of them are set once
 * construction ends. initUI then applies the text colours and initialises the JsonViewer, and
 * callers fill in text and data through the getters.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionDetailsRowCell: LinearLayout {
    /**
     * The defaults give white and black when an argument is omitted, and textColor is the only
     * value initUI reads.
     */
    data class UIParams(private val backgroundColor: Int = Color.WHITE, val textColor: Int = Color.BLACK) : BaseUIParameters()

    val ID = R.layout.action_details_row_cell

    private val titleTextView: TextView
    private val extraInfosTextView: TextView
    private val jsonViewer: JsonViewer
    private val contentTextView: TextView
    fun getTitleTextView() = titleTextView
    fun getExtraInfosTextView() = extraInfosTextView
    fun getJsonViewer() = jsonViewer
    fun getContentTextView() = contentTextView

    constructor(context: Context?) : super(context) {
        // The root is non-null, so this two-argument inflate attaches the layout to this row, and
        // the four lookups below then find its children.
        LayoutInflater.from(context).inflate(ID, this)

        titleTextView = findViewById(R.id.action_details_row_title)
        extraInfosTextView = findViewById(R.id.action_details_row_extra_info)
        jsonViewer = findViewById(R.id.action_detail_json_viewer)
        contentTextView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this)

        titleTextView = findViewById(R.id.action_details_row_title)
        extraInfosTextView = findViewById(R.id.action_details_row_extra_info)
        jsonViewer = findViewById(R.id.action_detail_json_viewer)
        contentTextView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this)

        titleTextView = findViewById(R.id.action_details_row_title)
        extraInfosTextView = findViewById(R.id.action_details_row_extra_info)
        jsonViewer = findViewById(R.id.action_detail_json_viewer)
        contentTextView = findViewById(R.id.action_details_content)
    }

    fun initUI(uiParams: UIParams){
        // The title colour comes from an app colour resource rather than from uiParams, so only
        // the extra-info text follows the textColor passed in.
        titleTextView.setTextColor(context.resources.getColor(R.color.companion_list_text_color))
        extraInfosTextView.setTextColor(uiParams.textColor)
        jsonViewer.initUI()
    }
}
