/*
 * Shows the checkout's payment method choices in one recycler cell backed by a LiveData of
 * GBOrder. Each refresh wires the container's radio group to onPaymentMethodSelected and passes in
 * the current order and section id. When the adapter is a CommerceCheckoutOrderAdapter, it also
 * hands over that adapter's fragment manager. On the first refresh it registers an observer on the
 * view model's ready-to-pay state. That observer scrolls back to this cell and shows an error
 * banner when no valid payment is chosen.
 */
package com.obvizo.v2.commerce.core.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.checkout.adapter.CommerceCheckoutOrderAdapter
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutPaymentContainer
import com.obvizo.v2.core.common.banner_message.BannerMessageManager
import com.obvizo.v2.core.data.commerce.models.GBOrder

/**
 * GBRecyclerViewIndicator to display the payment methods of the checkout
 */

class CommerceCheckoutPaymentMethodIndicator(dataObject: LiveData<GBOrder>) :
    GBRecyclerViewIndicator<CommerceCheckoutPaymentContainer, LiveData<GBOrder>, CommerceCheckoutPaymentMethodIndicator.UIParams>(
        dataObject
    ) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutPaymentContainer {
        return CommerceCheckoutPaymentContainer(context)
    }

    override fun initCell(
        viewHolder: GBRecyclerViewHolder<CommerceCheckoutPaymentContainer>?,
        uiParams: UIParams?
    ) {

        viewHolder?.view?.initUI(uiParams?.sectionId)

    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<CommerceCheckoutPaymentContainer>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParams: UIParams?,
        position: Int,
        columnPosition: Int
    ) {

        // The listener is set again on every refresh and is tied to the holder bound at that
        // refresh.
        viewHolder?.view?.radioGroupHandler?.setRadioGroupListener { selectedRadio ->
            // Forward the newly selected payment method to the container
            viewHolder?.view?.onPaymentMethodSelected(selectedRadio)
        }

        // The order is read from the LiveData at this moment and may be null.
        viewHolder?.view?.updateCheckoutOrder(uiParams?.sectionId, objectData.value)

        (adapter as? CommerceCheckoutOrderAdapter)?.let {
            // With any other adapter type, fragmentManager is left unchanged.
            viewHolder?.view?.fragmentManager = it.fragmentManager
        }

        // Because of the null check, the observer is registered once per indicator, so repeated
        // refreshes do not stack observers or show duplicate banners. It keeps the view model and
        // position from that first bind.
        if (obsReadyToPayState == null) {
            val vm = viewHolder?.view?.mViewModel
            obsReadyToPayState = Observer { readyToPayState ->
                when (readyToPayState) {
                    CommerceCheckoutViewModel.Companion.ReadyToPayState.NO_PAYMENT_VALID -> {

                        // Scrolls the list back to this payment cell so the error is in view.
                        vm?.viewListContainer?.scrollToPosition(position)

                        BannerMessageManager.getInstance().displayMessage(
                            CommerceCheckoutActivity.checkoutBannerId,
                            BannerMessageManager.BannerMessageData(com.obvizo.v2.core.data.languages.Languages.getShopErrorWrongCardPayment(),
                                BannerMessageManager.InfoBannerType.ERROR
                            )
                        )

                    }
                    else -> {}
                }
            }
            // The view's context must be a LifecycleOwner, or the as cast throws. The observer
            // then follows that owner's lifecycle.
            vm?.mReadyToPayStateLive?.observe(viewHolder?.view?.context as LifecycleOwner, obsReadyToPayState!!)
        }

    }

    /**
     * Kept across refreshes so the check in refreshCell can tell whether the observer already
     * exists.
     */
    private var obsReadyToPayState: Observer<CommerceCheckoutViewModel.Companion.ReadyToPayState>? = null

    class UIParams(val sectionId: String) : BaseUIParameters()

    override fun getUIParameters(sectionId: String?): CommerceCheckoutPaymentMethodIndicator.UIParams {
        /**
         * A null section id throws here through !!.
         */
        return CommerceCheckoutPaymentMethodIndicator.UIParams(sectionId!!)
    }
}
