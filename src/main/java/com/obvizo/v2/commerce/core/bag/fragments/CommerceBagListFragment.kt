/*
 * Builds the bag screen in code: a recycler of BagRowIndicator rows fed by the repository's bag
 * variants, followed by the subtotal container and the Checkout button. The repository's LiveData
 * drives the rows, and CommerceBagErrorHandler's mBagState drives whether Checkout can be used.
 * loadCommerceBag is called last, once every observer is in place. Each row changes its quantity
 * through the repository's addToCartRequest and marks the bag as being edited until the answer
 * comes back.
 */
package com.obvizo.v2.commerce.core.bag.fragments

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.commerce.core.bag.utils.CommerceBagErrorHandler
import com.obvizo.v2.commerce.core.checkout.activities.CommerceCheckoutActivity
import com.obvizo.v2.commerce.core.common.bagreminder.indicators.BagItemsAdapter
import com.obvizo.v2.commerce.core.common.bagreminder.indicators.BagReminderItemIndicator
import com.obvizo.v2.commerce.core.common.bagreminder.views.BagReminderItemView
import com.obvizo.v2.commerce.core.common.bagreminder.views.BagReminderSubtotalContainer
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.dropdown.GBMatDropdown
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.data.types.BagRequestType

/**
 * The bag section: a row per article with its quantity (0 takes it out of the bag), the subtotal
 * and Checkout, which CommerceBagErrorHandler enables only while the bag can be ordered.
 */
class CommerceBagListFragment : Fragment() {

    /**
     * The bag's stock cases, and whether each lets the bag go to checkout.
     */
    enum class BagStockCase(val isCheckoutEnabled: Boolean?) {
        /**
         * The type is a nullable Boolean, but every case here gives true or false; only the
         * all-in-stock case allows checkout.
         */
        ALL_IN_STOCK(true),
        CERTAINS_OUT_OF_STOCK(false),
        ALL_OUT_OF_STOCK(false),
        NOT_ENOUGH_QUANTITY(false),
        NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK(false)
    }

    /**
     * It is handed the content view and the activity in onCreateView before its state is observed,
     * and it is told about each resume.
     */
    val errorHandler = CommerceBagErrorHandler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing key gives an empty section id; a fragment with no arguments bundle at all
        // makes requireArguments throw.
        val sectionId = requireArguments().getString(ARG_SECTION_ID) ?: ""
        val activity = requireActivity()
        val repository = CommerceRepository.getInstance()
        val list = GBRecyclerView(activity, null)
        // Each bag variant becomes a BagRowIndicator that carries the section id.
        val adapter = BagItemsAdapter(activity, sectionId) { BagRowIndicator(it, sectionId) }
        list.setGBAdapter(adapter)
        val checkout = GBButtonIcon(activity).apply {
            styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignBuybutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
            setText(Languages.getCommerceBagCheckout())
            setOnClickListener { CommerceCheckoutActivity.startActivity(it.context, sectionId) }
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
            // A height of 0 with weight 1 lets the list take whatever space the subtotal and
            // Checkout leave.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(BagReminderSubtotalContainer(activity).apply { initUI(sectionId, activity) })
            addView(checkout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER })
        }
        // Each new bag list replaces all rows rather than being added to them.
        repository.bagRepository.listBagVariants.observe(viewLifecycleOwner) { adapter.addListData(it, true) }
        errorHandler.setRefererView(content)
        errorHandler.initializeHandler(activity)
        errorHandler.mBagState.observe(viewLifecycleOwner) { state ->
            checkout.isEnabled = state == CommerceBagErrorHandler.BagState.BAG_CHECKOUT_ENABLED
            checkout.alpha = if (checkout.isEnabled) 1f else 0.4f
        }
        // The bag is requested after the observers are set, so its first result reaches both the
        // rows and the Checkout state.
        repository.loadCommerceBag()
        return content
    }

    override fun onResume() {
        super.onResume()
        errorHandler.onResume()
    }

    /**
     * A bag reminder row with the article's quantity beside it.
     */
    private class BagRowIndicator(bagVariant: GBBagVariant, private val sectionId: String) : GBRecyclerViewIndicator<LinearLayout, GBBagVariant, BaseUIParameters>(bagVariant) {

        /**
         * The wrapped reminder indicator draws the article itself; this row only adds the quantity
         * dropdown beside it.
         */
        private val row = BagReminderItemIndicator(bagVariant)

        /**
         * Child 0 is the article view and child 1 the dropdown. refreshCell finds them by these
         * indexes, so their order must not change.
         */
        override fun getViewCell(context: Context, parent: ViewGroup?) = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(BagReminderItemView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(GBMatDropdown(context).apply { dropdownWidth = resources.getDimensionPixelSize(R.dimen.commerce_details_quantity_dropdown_width) })
        }

        /**
         * Left empty because all of the cell's setup depends on the variant and happens in
         * refreshCell.
         */
        override fun initCell(holder: GBRecyclerViewHolder<LinearLayout>, uiParameters: BaseUIParameters?) {}

        override fun refreshCell(holder: GBRecyclerViewHolder<LinearLayout>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
            // On every refresh, the reminder indicator is run on a holder wrapping child 0: first
            // initCell, then refreshCell.
            val rowHolder = GBRecyclerViewHolder(holder.view.getChildAt(0) as BagReminderItemView)
            val rowParams = row.getUIParameters(sectionId)
            row.initCell(rowHolder, rowParams)
            row.refreshCell(rowHolder, adapter, rowParams, position, columnPosition)
            val bagVariant = objectData
            // The choices run from 0 to the larger of the stock and the current quantity, so a
            // quantity above the stock stays selectable. Example: stock 3 with quantity 5 gives 0
            // to 5; stock 4 with quantity 2 gives 0 to 4.
            val max = maxOf(bagVariant.variant.stock, bagVariant.quantity)
            (holder.view.getChildAt(1) as GBMatDropdown).setValues((0..max).map { it.toString() }, bagVariant.quantity) { quantity ->
                if (quantity == bagVariant.quantity) return@setValues
                // Reached only when the chosen value differs from the current quantity.
                val repository = CommerceRepository.getInstance()
                // The editing flag is raised before the request and lowered in its callback,
                // whether the request succeeded or not.
                repository.bagRepository.setBagEditingQuantity(true)
                // A quantity of 0 sends a DELETE with REMOVE, and any other value sends a PUT with
                // UPDATE_QUANTITY. The third argument is the change in quantity: going from 5 to 2
                // gives -3.
                val remove = quantity == 0
                repository.addToCartRequest(bagVariant.variant, quantity, quantity - bagVariant.quantity,
                    if (remove) BagRequestType.DELETE else BagRequestType.PUT, true,
                    if (remove) BagActionType.REMOVE else BagActionType.UPDATE_QUANTITY) {
                    repository.bagRepository.setBagEditingQuantity(false)
                    // Only a removal that succeeded reports the row's position as removed.
                    if (remove && it.isSuccess) repository.bagRepository.setNotifyItemPositionRemoved(position)
                }
            }
        }

        override fun getUIParameters(sectionId: String?) = BaseUIParameters()

        override fun isViewAllowedReuse() = false
    }

    companion object {
        /**
         * The key that onCreateView reads the section id from.
         */
        private const val ARG_SECTION_ID = "sectionId"

        @JvmStatic
        fun newInstance(sectionId: String, subsectionIndex: Int): CommerceBagListFragment = CommerceBagListFragment().apply {
            arguments = Bundle().apply { putString(ARG_SECTION_ID, sectionId) }
        }
    }
}
