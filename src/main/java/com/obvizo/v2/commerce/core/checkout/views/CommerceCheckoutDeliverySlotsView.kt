/*
 * Drives two dropdowns from the delivery slots in the view model. initUI styles them and observes
 * getOrderDeliverySlotsLiveData. Each emission goes to updateContent, which groups the slots by
 * day, disables days with nothing free, picks a day and calls showTimes to fill the time dropdown.
 * Picking a day refills the times. Picking a free time that differs from the order's slot calls
 * updateDeliverySlotSelection. The view must live in a LifecycleOwner context, and initUI must run
 * first or no slots ever arrive.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.utils.DeliverySlotsUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.commerce.models.GBDeliverySlots
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.DesignSettings.DesignType.COMMERCE_BAG
import com.obvizo.v2.data.Settings

/**
 * The delivery slot of the chosen shipping method, when the shop has delivery slots and the method
 * offers some: a day, then one of its time slots (days and slots that are full are dimmed and can't
 * be chosen). The chosen slot goes to the order through the view model.
 */
class CommerceCheckoutDeliverySlotsView(context: Context) : CommerceCheckoutBaseView(context) {

    val titleTextView = GBTextView(context)
    val dayDropdown = GBDeliverySlotDropdown(context)
    val timeDropdown = GBDeliverySlotDropdown(context)
    /**
     * Day label to that day's slots, in the order DeliverySlotsUtils returns them. Filled by
     * updateContent and read by showTimes and the time listener through the chosen day's label.
     */
    private var mSlotsByDay: Map<String, List<GBDeliverySlots>> = emptyMap()
    /**
     * The last shown list as one JSON string per slot. An identical emission is then skipped, so
     * the customer's current day and time stay as they are.
     */
    private var mShownSlots: List<String> = emptyList()

    init {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val padding = resources.getDimensionPixelSize(com.obvizo.v2.commerce.R.dimen.commerce_checkout_side_margins)
        container.setPadding(padding, padding, padding, padding)
        container.addView(titleTextView)
        container.addView(dayDropdown)
        container.addView(timeDropdown)
        addView(container)
        // Stays hidden until updateContent finds slots to show.
        visibility = View.GONE
    }

    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        setBackgroundColor(UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, COMMERCE_BAG)))
        titleTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionId, COMMERCE_BAG))
        titleTextView.text = Languages.getCommerceCheckoutDeliverySlot()
        val params = GBAbsField.UIParams().apply {
            mFieldTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, COMMERCE_BAG)
            mLabelColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, COMMERCE_BAG).color
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        }
        dayDropdown.initFieldMaterialStyle(params, true)
        timeDropdown.initFieldMaterialStyle(params, true)
        dayDropdown.onItemSelectedListener = onSelected { showTimes() }
        timeDropdown.onItemSelectedListener = onSelected {
            // The time index maps straight into the day's list, because showTimes builds
            // timeDropdown from the same list in the same order.
            val slot = mSlotsByDay[dayDropdown.fieldData]?.getOrNull(timeDropdown.spinner.selectedItemPosition)
            // The slot is sent only when an option is picked, the slot is free and it differs from
            // the order's slot. Without the last check, refilling the list onto the order's own
            // slot would send it again.
            if (timeDropdown.hasOptionSelected() && slot?.available == true && !DeliverySlotsUtils.compareDeliverySlots(slot,
                    mViewModel?.mOrderLiveData?.value?.shippingMethod?.selectedDeliverySlot)) {
                mViewModel?.updateDeliverySlotSelection(slot)
            }
        }
        // The cast throws a ClassCastException if the context is not a LifecycleOwner.
        mViewModel?.getOrderDeliverySlotsLiveData()?.observe(context as LifecycleOwner) { slots -> updateContent(slots) }
    }

    private fun onSelected(action: () -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action()
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /** Shown when the shop uses delivery slots and the chosen method has some; rebuilt only when they change. */
    private fun updateContent(slots: List<GBDeliverySlots>) {
        // Needs both the shop flag and a non-empty list. A base-infos value that is still null
        // hides the block.
        val shown = mViewModel?.mCommerceBaseInfosLiveData?.value?.delivery_slots_enabled == true && slots.isNotEmpty()
        visibility = if (shown) View.VISIBLE else View.GONE
        val signature = slots.map { it.getJSONObject().toString() }
        // A hidden block, or an unchanged list, leaves both dropdowns as they were.
        if (!shown || signature == mShownSlots) return
        mShownSlots = signature
        mSlotsByDay = DeliverySlotsUtils.getDeliverySlotsMap(slots, false)
        val days = mSlotsByDay.keys.toList()
        val available = DeliverySlotsUtils.getDeliverySlotsDaysAvailable(HashMap(mSlotsByDay))
        val selected = mViewModel?.mOrderLiveData?.value?.shippingMethod?.selectedDeliverySlot
        // Index of the day whose slots include the order's slot, or -1. For example, with days
        // [Mon, Tue] and the order's slot on Tue, this gives 1.
        val selectedDay = days.indexOfFirst { day -> mSlotsByDay[day]!!.any { DeliverySlotsUtils.compareDeliverySlots(it, selected) } }
        dayDropdown.setDisabledIndexList(days.indices.filter { days[it] !in available })
        // With no order slot it falls back to the first day that has free slots. It passes -1 when
        // no day is free.
        dayDropdown.refreshSpinnerElements(days, if (selectedDay >= 0) selectedDay else days.indexOfFirst { it in available })
        showTimes()
    }

    /** The time slots of the chosen day, the order's one shown when it holds one of them (a full slot shown is not chosen). */
    private fun showTimes() {
        // Returns early when the chosen day label is not a key in mSlotsByDay, leaving the times
        // as they were.
        val slots = mSlotsByDay[dayDropdown.fieldData] ?: return
        val selected = mViewModel?.mOrderLiveData?.value?.shippingMethod?.selectedDeliverySlot
        // A slot whose available flag is null counts as full, as well as one where it is false.
        timeDropdown.setDisabledIndexList(slots.indices.filter { slots[it].available != true })
        // The preselected index is -1 when the order's slot is on another day.
        timeDropdown.refreshSpinnerElements(slots.map { DeliverySlotsUtils.getTimeSlotString(it) },
            slots.indexOfFirst { DeliverySlotsUtils.compareDeliverySlots(it, selected) })
    }
}
