/*
 * Shows the shipping method cell and fills it with the current order. It also listens to the view
 * model's ready-to-pay state. When that state reports that no shipping method is chosen, the list
 * scrolls back to this cell and an error banner is shown. The observer is created and registered
 * at most once per indicator, on the first refresh.
 */
package com.obvizo.v2.commerce.core.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutShippingMethodView
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages

class CommerceCheckoutShippingMethodIndicator(dataObject: LiveData<GBOrder>) : GBRecyclerViewIndicator<CommerceCheckoutShippingMethodView, LiveData<GBOrder>, CommonListCellBaseUIParameters>(dataObject) {
    /**
     * Stays null until the first `refreshCell`, and works as a flag so only one observer is
     * registered. Once set, it is never cleared here.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null
    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutShippingMethodView {
        // The context must not be null. A null context throws here.
        return CommerceCheckoutShippingMethodView(context!!)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutShippingMethodView>?, uiParams: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.initUI(uiParams?.mSectionId)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutShippingMethodView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
        // The cell is filled again from the order's current value on every refresh. That value can
        // be null if the LiveData has not been set yet.
        viewHolder?.view?.updateContent(objectData.value)
        //On s'abonne une seule fois au LiveData ReadyToPayState
        if (obsReadyToPayState == null) {
            // The view model is captured from the first bound view. The position captured in the
            // observer also comes from that first refresh. For example, if the cell was first
            // bound at position 3, the list always scrolls to 3.
            val viewModel = viewHolder?.view?.mViewModel
            obsReadyToPayState = Observer { readyToPayState: CommerceCheckoutViewModel.Companion.ReadyToPayState ->
                when (readyToPayState) {
                    CommerceCheckoutViewModel.Companion.ReadyToPayState.NO_SHIPPING_METHOD -> {
                        viewModel?.viewListContainer?.scrollToPosition(position)
                        BannerMessageManager.getInstance().displayMessage(CommerceCheckoutActivity.checkoutBannerId, BannerMessageManager.BannerMessageData(Languages.getCommerceCheckoutShippingPlaceholderUnavailable(), BannerMessageManager.InfoBannerType.ERROR))
                    }
                    else -> {
                    } //Donothing
                }
            }
            // Observing ends with the lifecycle of the cell's context, which must be a
            // `LifecycleOwner`. If the view model is null, the observer field is still set, so
            // registration is never tried again.
            viewModel?.mReadyToPayStateLive?.observe(viewHolder!!.view.context as LifecycleOwner,obsReadyToPayState!!)
        }
    }

    override fun getUIParameters(sectionID: String?): CommonListCellBaseUIParameters {
        return CommonListCellBaseUIParameters().generateParameters(sectionID)
    }
}
