/*
 * Builds the checkout cell that holds the promo code field and sends an entered code to the
 * checkout view model. The cell is created in `getViewCell`, then `initCell` gets the view model,
 * styles the view and sets its padding. `refreshCell` then connects the apply action to
 * `onApplyPromoCodeClick`. All colours, fonts and the RTL flag come from per-section settings,
 * read once when `UIParams` is built.
 */
package com.obvizo.v2.commerce.core.checkout.indicator

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutPromoteCodeContainer
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

class CommerceCheckoutPromoCodeIndicator(dataObject: LiveData<GBOrder>) : GBRecyclerViewIndicator<CommerceCheckoutPromoteCodeContainer, LiveData<GBOrder>, CommerceCheckoutPromoCodeIndicator.UIParams>(dataObject) {

    /**
     * Set only in `initCell`. If `onApplyPromoCodeClick` runs before any cell has been
     * initialised, reading it throws `UninitializedPropertyAccessException`. Each later `initCell`
     * call overwrites it with the instance for that section.
     */
    lateinit var mViewModel : CommerceCheckoutViewModel

    override fun getViewCell(context: Context?, parent: ViewGroup?): CommerceCheckoutPromoteCodeContainer {
        return CommerceCheckoutPromoteCodeContainer(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutPromoteCodeContainer>?, uiParams: UIParams?) {
        // The view model is scoped to the hosting activity and keyed by `sectionId`, so any code
        // asking for the same key gets this same instance. The cast requires the cell's context to
        // be a `FragmentActivity`, and `uiParams` must not be null.
        mViewModel = ViewModelProviders.of(viewHolder?.view?.context as FragmentActivity).get(uiParams!!.sectionId, CommerceCheckoutViewModel::class.java)

        viewHolder?.view?.initUI(uiParams.uiParams)
        viewHolder?.view?.apply {
            // The same side-margin dimension is used for all four edges, so the container is inset
            // evenly.
            resources.getDimensionPixelSize(com.obvizo.v2.commerce.R.dimen.commerce_checkout_side_margins).let { padding ->
                setPadding(padding, padding, padding, padding)
            }
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CommerceCheckoutPromoteCodeContainer>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: UIParams?, position: Int, columnPosition: Int) {
        // The listener is set again on each refresh. The function reference routes the entered
        // code through this indicator to the view model stored in `mViewModel`.
        viewHolder?.view?.setOnApplyClickListener(::onApplyPromoCodeClick)
    }

    override fun getUIParameters(sectionID: String?): UIParams {
        // A null section ID throws here, because `UIParams` needs it to read every design setting.
        return UIParams(sectionID!!)
    }

    fun onApplyPromoCodeClick(promoCode: String) {
        mViewModel.applyCoupon(promoCode)
    }

    /**
     * All design values are read from settings in `init`. Building one instance does every lookup
     * at once, and later changes to the settings are not reflected.
     */
    class UIParams(val sectionId: String) : BaseUIParameters() {

        val uiParams : CommerceCheckoutPromoteCodeContainer.UIParams

        init {

            val DT = DesignSettings.DesignType.COMMERCE_BAG

            // The list background colour is combined with its configured opacity into one colour
            // value.
            val backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, DT), DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, DT))
            val toggleColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, DT)
            val toggledColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, DT)
            val titleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DT)
            // This reads the same text-font setting as `titleFont` and takes only its colour.
            val titleColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DT).color
            val subtitleColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DT).color
            val lineColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, DT)
            val applyButton = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosApplybutton(sectionId, DT)
            val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)


            uiParams = CommerceCheckoutPromoteCodeContainer.UIParams(
                    sectionId,
                    backgroundColor,
                    toggleColor,
                    toggledColor,
                    titleFont,
                    titleColor,
                    subtitleColor,
                    lineColor,
                    applyButton,
                    isRtl
            )
        }
    }

}
