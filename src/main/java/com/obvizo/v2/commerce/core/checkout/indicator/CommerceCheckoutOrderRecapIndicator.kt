/*
 * Shows the checkout order summary as one recycler cell whose data is a LiveData of GBOrder rather
 * than the order itself. initCell sets up the CommerceCheckoutOrderRecapView for the section id
 * carried by the common list parameters. refreshCell then pushes the LiveData's current value into
 * the view.
 */
package com.obvizo.v2.commerce.core.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LiveData

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutOrderRecapView
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.commerce.models.GBOrder

class CommerceCheckoutOrderRecapIndicator(dataObject: LiveData<GBOrder>) :
    GBRecyclerViewIndicator<CommerceCheckoutOrderRecapView, LiveData<GBOrder>, CommonListCellBaseUIParameters>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutOrderRecapView {
        return CommerceCheckoutOrderRecapView(context)
    }

    override fun initCell(
        viewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderRecapView>?,
        uiParams: CommonListCellBaseUIParameters?
    ) {

        // A null holder, view or parameter set skips the setup through the safe calls.
        viewHolder?.view?.initUI(uiParams?.mSectionId)

    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<CommerceCheckoutOrderRecapView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParams: CommonListCellBaseUIParameters?,
        position: Int,
        columnPosition: Int
    ) {

        // The value is read at refresh time and may be null if the LiveData holds nothing yet. The
        // view updates only when the adapter refreshes the cell, because nothing here observes the
        // LiveData.
        viewHolder?.view?.updateContent(objectData.value)

    }

    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
        return CommonListCellBaseUIParameters().generateParameters(sectionId)
    }
}
