/*
 * Builds the checkout form as a vertical layout: a GBRecyclerView of block indicators that takes
 * the free height, and under it a totals footer with the terms and the pay button. The fragment
 * takes the activity's CommerceCheckoutViewModel under the section id, so both act on the same
 * order, and it registers itself as that view model's checkout callback. Each non-null order
 * posted to the view model refreshes the totals and rebuilds the list as the fixed blocks followed
 * by one cell per order line. Guests get sign-up and address-form blocks whose validation failures
 * scroll back to the form. Signed-in customers get an address block whose Modify action picks one
 * of their saved addresses.
 */
package com.obvizo.v2.commerce.core.checkout.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.commerce.core.checkout.adapter.CommerceCheckoutOrderAdapter
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState.INVALID_BILLING_ADDRESS
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState.INVALID_SHIPPING_ADDRESS
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel.Companion.ReadyToPayState.MANDATORY_FORM_NOT_VALID
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.checkout.indicator.CommerceCheckoutBlockIndicator
import com.obvizo.v2.commerce.core.checkout.indicator.CommerceCheckoutOrderItemIndicator
import com.obvizo.v2.commerce.core.checkout.indicator.CommerceCheckoutOrderRecapIndicator
import com.obvizo.v2.commerce.core.checkout.indicator.CommerceCheckoutSignupFormIndicator
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutCustomerNoteContainer
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutDeliverySlotsView
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutSignupOptionalFormView
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutUserDetailsView
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutUserFormContainer
import com.obvizo.v2.commerce.core.checkout.indicator.CommerceCheckoutPaymentMethodIndicator
import com.obvizo.v2.commerce.core.checkout.indicator.CommerceCheckoutShippingMethodIndicator
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutOrderItemsTotalView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutUserAddressView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.AddressFormatter
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomerAddress
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.DesignSettings.DesignType.COMMERCE_BAG
import com.obvizo.v2.data.Settings

/**
 * The checkout's form: its blocks in a list (a guest's sign-up, addresses and account creation, or a signed-in
 * customer's addresses, shipping method
 * and its delivery slot, customer note, payment method, the order's recap with the promo code, the order's lines), and under it the totals
 * with the terms and the button that starts the payment.
 */
class CommerceCheckoutFragment : Fragment(), CommerceCheckoutViewModel.CheckoutViewCallback {

    private lateinit var mSectionId: String
    private lateinit var mViewModel: CommerceCheckoutViewModel
    /**
     * Public and set in onCreateView; reading it before the view is created throws.
     */
    lateinit var totalsView: CommerceCheckoutOrderItemsTotalView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Present only when the fragment was made through newInstance; otherwise the non-null
        // assertion throws.
        mSectionId = requireArguments().getString(EXTRA_SECTIONID)!!
        // The activity's provider under the same section key returns the activity's own instance,
        // not a new one.
        mViewModel = ViewModelProvider(requireActivity()).get(mSectionId, CommerceCheckoutViewModel::class.java)
        // The view model calls back here for card scanning and card changes, both of which do
        // nothing in this fragment.
        mViewModel.setOnCheckoutViewCallback(this)

        // The list gets height 0 with weight 1, so it fills whatever the wrap-content footer
        // leaves.
        val root = LinearLayout(requireActivity())
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(mSectionId, COMMERCE_BAG))
        val list = GBRecyclerView(requireActivity(), null)
        // The view model keeps the list so that a refused form can scroll it, as guestBlocks does.
        mViewModel.setViewListContainer(list)
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // Card forms opened by a block are managed by this fragment's child fragment manager.
        val adapter = CommerceCheckoutOrderAdapter(requireActivity(), mSectionId, childFragmentManager)
        list.setGBAdapter(adapter)
        // Generics are erased, so the cast is not checked at runtime; the indicators simply see
        // the live data as non-null orders.
        @Suppress("UNCHECKED_CAST")
        val order = mViewModel.mOrderLiveData as LiveData<GBOrder>
        // Fixed order of blocks: guest or customer blocks, shipping method, delivery slots,
        // customer note, payment method, then the recap with the promo code.
        val blocks = guestBlocks(order) + listOf(CommerceCheckoutShippingMethodIndicator(order),
            CommerceCheckoutBlockIndicator({ CommerceCheckoutDeliverySlotsView(it) }) { view, sectionId -> view.initUI(sectionId) }, customerNoteBlock(),
            CommerceCheckoutPaymentMethodIndicator(order), CommerceCheckoutOrderRecapIndicator(order))
        // The first fill has no order lines; they come with the first order from the observer
        // below.
        adapter.addListData(blocks, true)

        totalsView = CommerceCheckoutOrderItemsTotalView(requireActivity())
        root.addView(totalsView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // the list's rows draw past its bottom edge (the outlined fields turn their parents' clipping off): the footer covers them
        totalsView.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(mSectionId, COMMERCE_BAG))
        // Copied to a local because inside the UIParams object `this.sectionId` names that
        // object's field.
        val sectionId = mSectionId
        totalsView.iniUI(object : CommerceCheckoutOrderItemsTotalView.UIParams() {
            init {
                this.sectionId = sectionId
                textFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, COMMERCE_BAG)
                subtitleFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, COMMERCE_BAG)
                checkoutButtonSettings = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosCustomerbutton(sectionId, COMMERCE_BAG)
                separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, COMMERCE_BAG)
                isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
            }
        })
        // Null orders are skipped. Each order replaces the whole list, reusing the same block
        // objects. Example: a signed-in customer with a three-line order gets 1 + 5 blocks + 3
        // lines = 9 cells.
        mViewModel.mOrderLiveData.observe(viewLifecycleOwner) { order ->
            if (order != null) {
                totalsView.updateContent(order, mSectionId)
                // the order's lines follow the blocks
                adapter.addListData(blocks + order.items.map { CommerceCheckoutOrderItemIndicator(it, mSectionId) }, true)
            }
        }
        return root
    }

    /**
     * A guest signs up or logs in, fills the billing and shipping forms, and may create an account; a signed-in
     * customer sees the order's addresses instead.
     */
    private fun guestBlocks(order: LiveData<GBOrder>): List<GBRecyclerViewIndicator<*, *, *>> {
        // A signed-in customer gets only the address block, and no form-error observer is
        // registered.
        if (GBApiUserManager.instance().isLoggedIn) return listOf(userDetailsBlock())
        val blocks = mutableListOf<GBRecyclerViewIndicator<*, *, *>>(CommerceCheckoutSignupFormIndicator(order),
            CommerceCheckoutBlockIndicator({ CommerceCheckoutUserFormContainer(it) }) { view, sectionId -> view.initUI(sectionId) })
        // a refused address or mandatory field brings the form block into view, and the form marks its fields
        val formPosition = blocks.size - 1
        // Tied to the view's lifecycle, so a new view registers a fresh observer. Any other state
        // leaves the list where it is.
        mViewModel.mReadyToPayStateLive.observe(viewLifecycleOwner) { state ->
            if (state == INVALID_BILLING_ADDRESS || state == INVALID_SHIPPING_ADDRESS || state == MANDATORY_FORM_NOT_VALID) {
                mViewModel.viewListContainer?.scrollToPosition(formPosition)
                // postValue because the flag may be read off the main thread's current pass; the
                // form reacts by marking its invalid fields.
                mViewModel.mDisplayFormErrors.postValue(true)
            }
        }
        // The block is dropped only when the base infos explicitly say false. Missing infos or a
        // missing flag keep it, and the value is read only once per view creation.
        if (mViewModel.mCommerceBaseInfosLiveData.value?.guest_order_enabled != false) {
            // The block's background is the list colour with the design's opacity applied.
            blocks += CommerceCheckoutBlockIndicator({ CommerceCheckoutSignupOptionalFormView(it) }) { view, sectionId ->
                view.initUI(CommerceCheckoutSignupOptionalFormView.UIParams(sectionId,
                    UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(sectionId, COMMERCE_BAG),
                        DesignSettings.getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(sectionId, COMMERCE_BAG)),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTogglecolor(sectionId, COMMERCE_BAG),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(sectionId, COMMERCE_BAG),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, COMMERCE_BAG),
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, COMMERCE_BAG).color,
                    DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, COMMERCE_BAG),
                    Settings.getGbsettingsSectionsIsrtl(sectionId)))
            }
        }
        return blocks
    }

    /** The signed-in customer's shipping and billing addresses; Modify offers the customer's saved addresses. */
    private fun userDetailsBlock() = CommerceCheckoutBlockIndicator({ CommerceCheckoutUserDetailsView(it) }) { view, sectionId ->
        view.onModifyClickListener = object : CommerceCheckoutUserAddressView.OnModifyClickListener {
            // The same handler serves both addresses; isShipping tells which one is changed.
            override fun onClickListener(isShipping: Boolean) = chooseAddress(isShipping)
        }
        view.initUI(sectionId)
        // The view follows the order until the fragment's view is destroyed.
        mViewModel.mOrderLiveData.observe(viewLifecycleOwner) { view.updateContent(it) }
    }

    /** The chosen saved address goes to the order by its id (the shipping one is the billing one too unless they differ). */
    private fun chooseAddress(isShipping: Boolean) {
        // No customer or no saved-address JSON means no dialog.
        val json = GBAppUser.instance().customer?.userAddressesJSON ?: return
        // Entries that are not JSON objects are skipped, so the list index matches the dialog's
        // item index.
        val addresses = (0 until json.length()).mapNotNull { json.optJSONObject(it) }.map { GBCustomerAddress(it) }
        if (addresses.isEmpty()) return
        // The tapped row's index selects the address. An address without an id is ignored and
        // leaves the order unchanged.
        AlertDialog.Builder(requireActivity())
            .setItems(addresses.map { AddressFormatter.getFormattedAddress(it, null) }.toTypedArray()) { _, which ->
                mViewModel.changeOrderAddress(isShipping, addresses[which].id ?: return@setItems)
            }.show()
    }

    /**
     * The note container gets the block-title font, the localized title, and the subtitle, hint
     * and text colours of the section's design.
     */
    private fun customerNoteBlock() = CommerceCheckoutBlockIndicator({ CommerceCheckoutCustomerNoteContainer(it) }) { view, sectionId ->
        view.initUI(CommerceCheckoutCustomerNoteContainer.UIParams(sectionId,
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(sectionId, COMMERCE_BAG),
            Languages.getCommerceOrderCustomerNoteTitle(),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, COMMERCE_BAG),
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosHintcolor(sectionId, COMMERCE_BAG), "",
            DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, COMMERCE_BAG).color,
            Settings.getGbsettingsSectionsIsrtl(sectionId)))
    }

    /** Card scanning (card.io) has no screen in this app. */
    override fun onScanCardClick() {
    }

    /** The app holds no card form: the saved cards are changed in the shop profile. */
    override fun onDisplayModifyCardClick() {
    }

    companion object {
        /**
         * The key written by newInstance and read in onCreateView.
         */
        private const val EXTRA_SECTIONID = "EXTRA_SECTIONID"

        /**
         * The only path that sets the arguments that onCreateView requires.
         */
        fun newInstance(sectionId: String): CommerceCheckoutFragment = CommerceCheckoutFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_SECTIONID, sectionId) }
        }
    }
}
