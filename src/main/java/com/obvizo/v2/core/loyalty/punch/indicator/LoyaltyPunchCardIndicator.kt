/*
 * Renders one punch card as a list row for the recycler indicator framework. getViewCell inflates
 * the row's layout, and refreshCell fills it from the card held as objectData, rebuilding the
 * punch slots each time. No per-row UI parameters are used.
 */
package com.obvizo.v2.core.loyalty.punch.indicator

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.loyalty.punch.data.GBPunchCard

/**
 * A punch card's row: its title, a slot per punch that earns the reward (the user's punches
 * checked), and the reward.
 */
class LoyaltyPunchCardIndicator(card: GBPunchCard) : GBRecyclerViewIndicator<LinearLayout, GBPunchCard, BaseUIParameters>(card) {

    override fun getViewCell(context: Context, parent: ViewGroup?): LinearLayout =
        LayoutInflater.from(context).inflate(R.layout.loyalty_punch_card_cell, parent, false) as LinearLayout

    /**
     * Left empty because every view of the row is set in refreshCell.
     */
    override fun initCell(holder: GBRecyclerViewHolder<LinearLayout>?, uiParameters: BaseUIParameters?) {
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<LinearLayout>, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
        val cell = holder.view
        cell.findViewById<TextView>(R.id.loyalty_card_title).text = objectData.title
        cell.findViewById<TextView>(R.id.loyalty_card_reward).text = objectData.reward
        val slots = cell.findViewById<LinearLayout>(R.id.loyalty_card_slots)
        // A reused row still holds the slots of the card it showed before, so they are cleared
        // before new ones are added.
        slots.removeAllViews()
        val size = cell.resources.getDimensionPixelSize(R.dimen.loyalty_punch_slot_size)
        for (slot in 0 until objectData.punchesNeeded) {
            val punch = ImageView(cell.context)
            punch.setBackgroundResource(R.drawable.loyalty_punch_slot)
            // Only the first punches slots are checked. With punchesNeeded 10 and punches 3, slots
            // 0 to 2 show the check and slots 3 to 9 stay empty; with punchesNeeded 0 no slot is
            // drawn.
            if (slot < objectData.punches) punch.setImageResource(R.drawable.loyalty_punch_overlay_check_icon)
            // Slots are square and spaced by a quarter of their size: 48 px slots get 12 px
            // between them.
            slots.addView(punch, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 4 })
        }
    }

    override fun getUIParameters(sectionId: String?): BaseUIParameters = BaseUIParameters()
}
