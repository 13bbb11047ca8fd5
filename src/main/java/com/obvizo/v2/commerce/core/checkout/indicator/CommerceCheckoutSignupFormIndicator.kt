/*
 * Shows the signup form cell inside checkout and reacts when the ready-to-pay state reports an
 * invalid form. In that case the form validates its input, scrolls within itself to the field with
 * the error, and the list scrolls to this cell. As with the other checkout cells, the observer is
 * created once on the first refresh and tied to the lifecycle of the view's context.
 */
package com.obvizo.v2.commerce.core.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutSignupFormView
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.commerce.models.GBOrder

class CommerceCheckoutSignupFormIndicator(dataObject: LiveData<GBOrder>) : GBRecyclerViewIndicator<CommerceCheckoutSignupFormView, LiveData<GBOrder>, CommonListCellBaseUIParameters>(dataObject) {

    /**
     * Null until the first `refreshCell`, and serves as the guard against registering twice.
     */
    private var obsReadyToPayState: Observer<ReadyToPayState>? = null

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutSignupFormView {
        return CommerceCheckoutSignupFormView(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutSignupFormView>?, uiParams: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.initUI(uiParams?.mSectionId)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutSignupFormView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
        //On s'abonne une seule fois au LiveData ReadyToPayState
        if (obsReadyToPayState == null) {
            // Taken from the view bound on the first refresh. Later rebinds keep this view model
            // and this view holder.
            val viewModel = viewHolder?.view?.mViewModel

            obsReadyToPayState = Observer { readyToPayState: ReadyToPayState ->
                when (readyToPayState) {
                    ReadyToPayState.SIGNUP_FORM_NOT_VALID -> {
                        // Runs validation on the form. It may return the view with the error, or
                        // null, in which case only the list scroll below happens.
                        val errorView = viewHolder?.view?.validateInputData(null)
                        errorView?.run {
                            // Waits until just before the next draw to scroll, so the error view
                            // has been laid out and its position can be used.
                            doOnPreDraw {
                                nestedScrollTo(errorView, errorView)
                            }
                        }
                        // Scrolls to the position recorded at the first refresh, even if the cell
                        // has moved since then.
                        viewModel?.viewListContainer?.scrollToPosition(position)
                    }
                    else -> {
                    } //Donothing
                }
            }
            // The cast requires the view's context to be a `LifecycleOwner`. If the view model is
            // null, nothing is observed, and the set field stops any later attempt.
            viewModel?.mReadyToPayStateLive?.observe(viewHolder!!.view.context as LifecycleOwner,obsReadyToPayState!!)

        }
    }

    override fun getUIParameters(sectionID: String?): CommonListCellBaseUIParameters {
        return CommonListCellBaseUIParameters().generateParameters(sectionID)
    }
}
