/*
 * A RelativeLayout list row that inflates action_list_cell into itself and keeps its child views
 * in lateinit fields. Each of the three constructors inflates the layout and then calls init,
 * which must run before any property getter or initUI, since a lateinit field throws if read
 * before assignment. initUI applies the text colours, and the read-only properties hand the cached
 * views to the list indicator for filling. UIParams carries the colours and compares them by
 * value.
 */
package com.obvizo.redux.companionapp.core.actions.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionListCell : RelativeLayout {

        /****************** Views  */

        private lateinit var mActionCellContainer: RelativeLayout
        /**
         * Each field is assigned once in init; its id must exist in the inflated layout with a
         * matching view type, or assignment fails at construction.
         */
        private lateinit var mActionTitleView: TextView
        private lateinit var mStoreTitleView: TextView
        private lateinit var mActionTimestampView: TextView
        private lateinit var mRequestTypeView: TextView
        private lateinit var mRequestUrlView: TextView
        private lateinit var mPayloadTextView: TextView
        private lateinit var mPayloadJsonViewer: JsonViewer

        /****************** Constructors  */

        constructor(context: Context?) : super(context) {
                // Inflating with this as the root attaches the layout's children to the cell
                // itself, which is what lets init find them by id.
                LayoutInflater.from(getContext()).inflate(R.layout.action_list_cell, this)

                init()
        }


        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
                LayoutInflater.from(getContext()).inflate(R.layout.action_list_cell, this)

                init()
        }


        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

                LayoutInflater.from(getContext()).inflate(R.layout.action_list_cell, this)


                init()
        }

        /****************** UI Setup  */

        private fun init() {

                // Every lookup searches this cell's own hierarchy, so all eight ids have to belong
                // to action_list_cell.
                mActionCellContainer = findViewById(R.id.view_action_cell_container)
                mActionTitleView = findViewById(R.id.view_action_title)
                mStoreTitleView = findViewById(R.id.view_store_title)
                mActionTimestampView = findViewById(R.id.view_action_timestamp)
                mRequestTypeView = findViewById(R.id.view_store_request_type)
                mRequestUrlView = findViewById(R.id.view_store_request_url)
                mPayloadTextView = findViewById(R.id.action_payload_text)
                mPayloadJsonViewer = findViewById(R.id.action_payload_json_viewer)


        }

        fun initUI(uiParams: UIParams) {

                val context = context!!

                // The title, store and request rows use the resource colour; only the timestamp
                // takes uiParams.textColor, and backgroundColor is never applied here.
                val defaultTextColor = context.resources.getColor(R.color.companion_list_text_color)

                mActionTitleView.setTextColor(defaultTextColor)
                mStoreTitleView.setTextColor(defaultTextColor)
                mActionTimestampView.setTextColor(uiParams.textColor)
                mRequestTypeView.setTextColor(defaultTextColor)
                mRequestUrlView.setTextColor(defaultTextColor)

                // The JSON viewer sets up its own UI here, before refreshCell binds any payload to
                // it.
                mPayloadJsonViewer.initUI()
        }

        /****************** UIParams  */

        class UIParams(private val backgroundColor: Int = Color.WHITE,
                       val textColor: Int = Color.BLACK) : BaseUIParameters() {

                /**
                 * Two UIParams are equal only when both colours match, and hashCode combines the
                 * same two fields so that equal objects hash alike.
                 */
                override fun equals(o: Any?): Boolean {
                        if (this === o) return true
                        if (o !is UIParams) return false
                        return backgroundColor == o.backgroundColor &&
                                textColor == o.textColor
                }

                override fun hashCode(): Int {

                        // For the defaults, WHITE is -1 and BLACK is -16777216, so the hash is 31
                        // * -1 + -16777216 = -16777247.
                        var result = backgroundColor
                        result = 31 * result + textColor
                        return result
                }

                override fun toString(): String {
                        return "UIParams(backgroundColor=$backgroundColor, textColor=$textColor)"
                }


        }

        /****************** Views  */

        val actionCellContainer: RelativeLayout
                get() = mActionCellContainer

        /**
         * These getters only return the cached views; reading one before init has run throws
         * UninitializedPropertyAccessException.
         */
        val actionTitleView: TextView
                get() = mActionTitleView

        val storeTitleView: TextView
                get() = mStoreTitleView

        val actionTimestampView: TextView
                get() = mActionTimestampView

        val requestTypeView: TextView
                get() = mRequestTypeView

        val requestUrlView: TextView
                get() = mRequestUrlView

        val payloadTextView: TextView
                get() = mPayloadTextView

        val jsonViewer: JsonViewer
                get() = mPayloadJsonViewer
}
