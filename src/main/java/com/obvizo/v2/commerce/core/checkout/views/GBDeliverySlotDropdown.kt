/*
 * Builds a delivery-slot dropdown on top of the profile dropdown, using an adapter that is given a
 * list of disabled indexes. Call setDisabledIndexList before refreshSpinnerElements so that the
 * newly built adapter receives those indexes.
 */
package com.obvizo.v2.commerce.core.checkout.views

import android.content.Context
import android.util.AttributeSet
import com.obvizo.v2.R
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileDropdown

class GBDeliverySlotDropdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBProfileDropdown(context, attrs, defStyleAttr) {

    private var mDisabledIndexList: ArrayList<Int> = ArrayList()

    /**
     * Replaces the stored indexes rather than appending to them, and returns this so calls can be
     * chained.
     */
    fun setDisabledIndexList(disabledIndexes: List<Int>): GBDeliverySlotDropdown {
        mDisabledIndexList.clear()
        mDisabledIndexList.addAll(disabledIndexes)
        return this
    }

    /**
     * Rebuilds both the choices and the adapter on every call. A defaultChoice outside 0 until the
     * spinner count (for example -1, or 5 when there are 3 items) leaves the spinner's selection
     * as it is.
     */
    override fun refreshSpinnerElements(elementsList: List<String>, defaultChoice: Int) {
        // Prepares new choices
        mChoices = elementsList.toMutableList() as ArrayList<String>

        // Sets the adapter
        mAdapter = DeliverySlotDropdownCustomAdapter(context, R.layout.gb_spinner_dropdown_item, ArrayList(elementsList),
                mUIParams.mFieldTextFont.color,
                mUIParams.mFieldTextFont.size,
                mUIParams.mFieldTextFont.typeFace,
                true, mUIParams.mIsRtl).setDisabledIndexList(mDisabledIndexList)

        mSpinner.adapter = mAdapter

        // Sets the current selection
        if (defaultChoice > -1 && defaultChoice < mSpinner.count) {
            mSpinner.setSelection(defaultChoice)
        }
    }
}
