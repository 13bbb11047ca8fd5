/*
 * Builds the reminder in code and adds it on top of the activity's content view. A dim full-screen
 * overlay holds a panel at the bottom with the bag list, the subtotal and the buttons. The overlay
 * carries TAG, which stops a second call from stacking another reminder while one is shown.
 * Closing means removing the overlay from the content view, which a tap on the dim area or either
 * button does.
 */
package com.obvizo.v2.commerce.core.common.bagreminder

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.commerce.core.common.bagreminder.indicators.BagItemsAdapter
import com.obvizo.v2.commerce.core.common.bagreminder.indicators.BagReminderItemIndicator
import com.obvizo.v2.commerce.core.common.bagreminder.interfaces.BagReminderListener
import com.obvizo.v2.commerce.core.common.bagreminder.views.BagReminderButtonsContainer
import com.obvizo.v2.commerce.core.common.bagreminder.views.BagReminderSubtotalContainer
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.data.DesignSettings

/**
 * The bag reminder: over the current screen, the articles waiting in the bag, their subtotal and
 * the "See bag" and "Checkout" buttons; a tap outside or either button closes it.
 */
object BagReminderManager {

    /**
     * The tag set on the overlay, searched for to find a reminder that is already on screen.
     */
    const val TAG = "BagReminder"

    fun show(activity: FragmentActivity, bagSectionId: String) {
        // Without a content view nothing is shown.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (content.findViewWithTag<View>(TAG) != null) return
        val overlay = FrameLayout(activity).apply {
            tag = TAG
            // Semi-transparent black behind the panel.
            setBackgroundColor(0x80000000.toInt())
            setOnClickListener { content.removeView(this) }
        }
        val panel = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // A clickable panel consumes its own taps, so they don't reach the overlay's listener
            // and close the reminder.
            isClickable = true
            setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(bagSectionId, DesignSettings.DesignType.COMMERCE_BAG)
                .takeIf { it != 0 } ?: Color.WHITE)
        }
        val list = GBRecyclerView(activity, null)
        val adapter = BagItemsAdapter(activity, bagSectionId) { BagReminderItemIndicator(it) }
        list.setGBAdapter(adapter)
        // The list is filled once from the bag's current value. Nothing here observes later
        // changes to the bag.
        adapter.addListData(CommerceRepository.getInstance().bagRepository.listBagVariants.value, true)
        panel.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        panel.addView(BagReminderSubtotalContainer(activity).apply { initUI(bagSectionId, activity) })
        panel.addView(BagReminderButtonsContainer(activity).apply {
            initUI(bagSectionId, object : BagReminderListener {
                // In this code both buttons only remove the overlay.
                override fun onSeeBagButtonClick() = content.removeView(overlay)
                override fun onCheckoutButtonClick() = content.removeView(overlay)
            })
        })
        // Gravity.BOTTOM anchors the panel at the bottom, with its height taken from its content.
        overlay.addView(panel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        content.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
