/*
 * Dropdown adapter for delivery slots that disables chosen positions and dims them, on top of the
 * shared form dropdown styling.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter

class DeliverySlotDropdownCustomAdapter(
    c: Context?,
    itemLayoutResourceId: Int,
    objects: MutableList<String>?,
    textColor: Int,
    textSize: Int,
    typeface: Typeface?,
    showArrow: Boolean,
    isRTL: Boolean
) : FormsDrowpdownCustomAdapter(
    c,
    itemLayoutResourceId,
    objects,
    textColor,
    textSize,
    typeface,
    showArrow,
    isRTL
) {

    /**
     * Positions that are currently disabled; setDisabledIndexList replaces the whole list.
     */
    private val mDisabledIndexList = ArrayList<Int>()

    /**
     * Returns this so the call can be chained after construction; duplicate indexes are kept as
     * given.
     */
    fun setDisabledIndexList(disabledIndexes: List<Int>): DeliverySlotDropdownCustomAdapter {
        mDisabledIndexList.clear()
        mDisabledIndexList.addAll(disabledIndexes)
        return this
    }

    override fun isEnabled(position: Int): Boolean {
        // Linear search over the list, so an empty list enables every position.
        return !mDisabledIndexList.contains(position)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // Alpha is set on every call, so a recycled view that came from a disabled row goes back
        // to 1 when it is reused for an enabled row.
        view.alpha = if (isEnabled(position)) 1f else 0.4f
        return view
    }
}
