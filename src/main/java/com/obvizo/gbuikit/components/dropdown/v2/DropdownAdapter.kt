/*
 * Renders a list of strings as rows of a dropdown popup's RecyclerView. When a holder is created,
 * its row gets a fixed height, horizontal padding, single-line text, an alignment taken from the
 * field style and a pressed-state background. Binding sets the text, applies the focus font and
 * the separator colour, and hides the separator under the last row. A tap on a row passes that
 * row's text, adapter position and view to the one registered GetItemClickListener; with no
 * listener set, taps are ignored.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdownPopup.DropdownPopupDirection
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

class DropdownAdapter(data: ArrayList<String>, viewStyle: GBUIFieldStyle?, itemHeight : Int, itemHPadding: Int, dropdownDirection: DropdownPopupDirection): RecyclerView.Adapter<DropdownAdapter.ViewHolder>() {
    private var mGetTextClickListener: GetItemClickListener? = null
    private val mData: ArrayList<String>
    private var mFieldStyle: GBUIFieldStyle?
    private val mItemHeight: Int
    private val mItemHPadding : Int
    private var dropdownDirection: DropdownPopupDirection = DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM

    init {
        this.mData = data
        this.mFieldStyle = viewStyle
        this.mItemHeight = itemHeight
        this.mItemHPadding = itemHPadding
        this.dropdownDirection = dropdownDirection
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.gb_ui_dropdown_item, parent, false)
        //Component
        val mItemTextView : GBUITextView = view.findViewById(R.id.viewGBUIDropdownItemText)
        //Update height
        val mainLeftParams = mItemTextView.layoutParams as MarginLayoutParams
        // The height is set only when a holder is created, and recycled holders keep it, so every
        // row in this adapter has the same height.
        mainLeftParams.height = mItemHeight
        //Update padding
        mItemTextView.setPaddingRelative(mItemHPadding, 0, mItemHPadding, 0)
        //Force single lines
        mItemTextView.isSingleLine = true
        //Update alignment
        if (mFieldStyle?.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT
        ){
            // Only LEFT maps to the view's start edge. Any other alignment, or a null style,
            // aligns to the end, which is the right side in left-to-right layouts.
            mItemTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
        else{
            mItemTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        //Customize pressed state
        val drawable = GBUiUtils.createBackgroundWithPressedState(getItemSelectedColor(),0,false,view.context)
        // The pressed colour comes from getItemSelectedColor and is worked out again for each new
        // holder.
        view.background = drawable;
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemText: String = mData[position]
        //Update style
        if (mFieldStyle != null) {
            // Without a focus font, the row keeps the font it was inflated with.
            if (mFieldStyle!!.focusStyle?.font != null) {
                holder.itemTextView.font = mFieldStyle!!.focusStyle?.font!!
            }
            // The separator colour uses the focus border colour first, then the base border
            // colour; with neither, it keeps the layout's default.
            if (mFieldStyle!!.focusStyle?.borderStyle?.color != null) {
                holder.itemBottomSeparator.background = ColorDrawable(mFieldStyle!!.focusStyle?.borderStyle?.color!!.toInt())
            }
            else if (mFieldStyle!!.borderStyle?.color != null) {
                holder.itemBottomSeparator.background = ColorDrawable(mFieldStyle!!.borderStyle?.color!!.toInt())
            }
        }
        //Update text
        holder.itemTextView.text = itemText
        //Hide separator on last item
        if(position == mData.size-1){
            // Both branches are needed: a recycled holder that last showed the final row must get
            // its separator back.
            holder.itemBottomSeparator.visibility = View.GONE
        }
        else{
            holder.itemBottomSeparator.visibility = View.VISIBLE
        }

    }

    fun getItemSelectedColor() : Int {
        // The default pressed colour is gray at 30% opacity.
        var mColor : Int = GBUiUtils.addOpacityOnColor(GBUIColor(Color.GRAY),0.3f).toInt()
        // Customize default background selected color
        if (mFieldStyle?.backgroundStyle != null) {
            // This compares the whole ARGB value, so only opaque Color.GRAY matches and a
            // translucent gray keeps the default. On a gray background, black at 30% is used
            // instead, so the pressed colour is not the same gray as the background.
            if (mFieldStyle?.backgroundStyle!!.color.toInt() == Color.GRAY) {
                mColor = GBUiUtils.addOpacityOnColor(GBUIColor(Color.BLACK),0.3f).toInt()
            }
        }
        return mColor
    }

    override fun getItemCount(): Int {
        return mData.size
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        val itemTextView: GBUITextView
        val itemBottomSeparator : View

        init {
            itemTextView = itemView.findViewById(R.id.viewGBUIDropdownItemText)
            itemBottomSeparator = itemView.findViewById(R.id.viewGBUIDropdownItemBottomSeparator)
            // The whole row responds to taps, not just the text.
            itemView.setOnClickListener(this)
        }
        override fun onClick(view: View) {
            if (mGetTextClickListener != null) {
                // The text is read back from the bound view. adapterPosition can be
                // RecyclerView.NO_POSITION (-1) if the row was removed before the tap was handled.
                mGetTextClickListener!!.getSelectedItemText(itemTextView.text.toString(), adapterPosition, view)
            }
        }
    }
    public fun setGetTextClickListener(getTextClickListener: GetItemClickListener) {
        // Only one listener is held, and setting a new one replaces the old one.
        mGetTextClickListener = getTextClickListener
    }
    interface GetItemClickListener {
        fun getSelectedItemText(itemText: String, position: Int, view: View?)
    }

}
