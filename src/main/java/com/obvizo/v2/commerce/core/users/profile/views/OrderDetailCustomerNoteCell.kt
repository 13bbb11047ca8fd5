/*
 * Shows a customer's note on an order detail screen as a cell with a title and a note text. Each
 * constructor inflates the same layout into the inherited mContent container and binds the three
 * views, so the lateinit fields are set before any other call. Callers then run init with the
 * order UI parameters to apply direction, fonts, background and padding, and then set the title
 * and note strings.
 */
package com.obvizo.v2.commerce.core.users.profile.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.users.profile.OrderUIParameters
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.cells.CommonCell2

class OrderDetailCustomerNoteCell : CommonCell2 {

    /**
     * Root of the inflated layout; its only use here is to receive the RTL flag in init.
     */
    lateinit var cellContainer : GBLinearLayout
    lateinit var titleTextView : GBTextView
    lateinit var noteTextView : GBTextView

    /**
     * All three constructors repeat the same inflate-and-bind steps, so a change to the layout or
     * its ids must be made in each of them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_customer_note_cell, mContent, true)
        cellContainer = findViewById(R.id.customer_note_cell_view)
        titleTextView = findViewById(R.id.order_details_customer_note_title)
        noteTextView = findViewById(R.id.order_details_customer_note_text)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_customer_note_cell, mContent, true)
        cellContainer = findViewById(R.id.customer_note_cell_view)
        titleTextView = findViewById(R.id.order_details_customer_note_title)
        noteTextView = findViewById(R.id.order_details_customer_note_text)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_customer_note_cell, mContent, true)
        cellContainer = findViewById(R.id.customer_note_cell_view)
        titleTextView = findViewById(R.id.order_details_customer_note_title)
        noteTextView = findViewById(R.id.order_details_customer_note_text)
    }

    /**
     * Calls initUI before the styling below. Padding is split so that the outer view takes the
     * horizontal inset and mContent the vertical one: a 16px dimension gives 16,0,16,0 on the cell
     * and 0,16,0,16 on mContent.
     */
    fun init(uiParams: OrderUIParameters) {
        initUI(uiParams)
        cellContainer.setIsRtl(uiParams.mIsRtl)
        titleTextView.setGBSettingsFont(uiParams.mSubtitleFont)
        noteTextView.setGBSettingsFont(uiParams.mInfosFont)
        setBackgroundColor(Color.TRANSPARENT)
        val padding = resources.getDimensionPixelOffset(R.dimen.profile_order_cell_padding)
        setPadding(padding,0,padding,0)
        mContent.setPadding(0,padding,0,padding)
    }

    fun setCustomerNoteTitle(title:String){
        titleTextView.text = title
    }

    fun setCustomerNoteText(text: String) {
        noteTextView.text = text
    }
}
