/*
 * Builds a QuickBuyPopupView and drives it from a ProductDetailsViewModel scoped to this fragment.
 * The product's value fills the name, the image and one option row per option index. The selected
 * variant's value fills the price, the strike price, the stock label and the quantity choices. An
 * addedToCart value of true closes the popup. Option rows read the view model directly and write
 * back through selectOption, and the quantity dropdown writes viewModel.quantity. loadProduct runs
 * only after every observer is registered. The arguments come from newInstance, and the section
 * and product ids must be present.
 */
package com.obvizo.v2.commerce.core.common.quickbuy.fragments

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.commerce.core.common.quickbuy.views.QuickBuyPopupView
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.commerce.core.data.viewmodels.ProductDetailsViewModel
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.material.dropdown.GBMatDropdown
import com.obvizo.v2.core.data.commerce.models.GBProduct
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.languages.Languages

/**
 * The quick buy popup over the current screen: the product with a dropdown for each of its
 * options and the quantity, and "Add to bag"; it closes once the chosen variant is in the bag,
 * or on its close button or the dimmed layer. Added without a container, it shows as a full
 * screen dialog.
 */
class QuickBuyPopupFragment : DialogFragment() {

    /**
     * Set in onCreateView before any observer uses it. Being scoped to the fragment, each popup
     * keeps its own product state.
     */
    private lateinit var viewModel: ProductDetailsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing section id throws a NullPointerException here.
        val sectionId = requireArguments().getString(ARG_SECTION_ID)!!
        viewModel = ViewModelProvider(this)[ProductDetailsViewModel::class.java]
        val popup = QuickBuyPopupView(requireContext())
        popup.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popup.initUI(sectionId, viewModel)
        popup.titleTextView.text = Languages.getCommerceQuickBuyAddToCart()
        // Both the dim layer and the close button go through close(), which works whether the
        // popup is a dialog or embedded.
        popup.dismissLayer.setOnClickListener { close() }
        popup.closeButtonContainer.setOnClickListener { close() }
        val optionsAdapter = OptionsAdapter(requireContext(), sectionId, viewModel)
        popup.optionsList.setGBAdapter(optionsAdapter)

        // Observing with viewLifecycleOwner drops the observers together with the view.
        viewModel.product.observe(viewLifecycleOwner) { product ->
            product ?: return@observe
            popup.productNameTextView.text = product.title
            GBImageLoader.init().url(product.getMainThumbnail(null, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH))
                .displayInto(popup.productImageView).useCache().loadImage()
            // The rows' data are the option indices, so two options give [0, 1]. Passing true
            // replaces the rows from an earlier product.
            optionsAdapter.addListData(product.optionNames.indices.toList(), true)
        }
        viewModel.selectedVariant.observe(viewLifecycleOwner) { variant ->
            popup.outOfStockTextView.visibility = if (variant == null || !variant.hasStock()) View.VISIBLE else View.GONE
            variant ?: return@observe
            popup.priceTextView.text = CommerceUtils.getFormattedPrice(variant.price)
            // A compare-at price of 0 or less hides the strike price.
            popup.strikePriceTextView.visibility = if (variant.compareAt > 0) View.VISIBLE else View.GONE
            popup.strikePriceTextView.text = CommerceUtils.getFormattedPrice(variant.compareAt)
            // The flag is OR'ed in, so repeated updates keep the strike-through without clearing
            // other paint flags.
            popup.strikePriceTextView.paintFlags = popup.strikePriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // One more than the bag holds, up to the variant's stock
            val inBag = CommerceRepository.getInstance().bagRepository.gbBagLive.value?.items
                ?.firstOrNull { it.variant.id == variant.id }?.quantity ?: 0
            // For example, stock 5 with 2 in the bag gives choices 1 to 3. Stock 20 with none in
            // the bag is capped at 10. Stock at or below the bag quantity still leaves the single
            // choice "1".
            val quantities = (1..(variant.stock - inBag).coerceIn(1, MAX_QUANTITY)).map { it.toString() }
            // Dropdown index i sets quantity i + 1, and index 0, the first choice, means 1.
            popup.quantityDropdown.setValues(quantities, 0) { viewModel.quantity = it + 1 }
        }
        viewModel.addedToCart.observe(viewLifecycleOwner) { added -> if (added == true) close() }
        // Observers are registered first, so the popup fills as soon as the product and its
        // variant arrive.
        viewModel.loadProduct(requireArguments().getString(ARG_PRODUCT_ID)!!, requireArguments().getString(ARG_VARIANT_ID))
        return popup
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Full-size window with a transparent background, so the popup's own dim layer covers
            // the screen. dialog is null when the fragment is embedded.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Closes the popup, or the product screen that shows it.
     */
    private fun close() {
        // When not shown as a dialog the fragment fills the activity's screen, so closing finishes
        // that activity.
        if (showsDialog) dismissAllowingStateLoss() else activity?.finish()
    }

    /**
     * One row per option of the product (by index): its name and a dropdown of its values.
     */
    private class OptionsAdapter(context: Context, sectionId: String, val viewModel: ProductDetailsViewModel) :
        GBBaseRecyclerAdapter<Int>(context, sectionId) {

        override fun addListData(listData: List<Int>?, cleanListBefore: Boolean) {
            // Each row gets the shared view model, which it reads on every refresh.
            addGBListIndicators(listData?.map { OptionIndicator(it, viewModel) }, cleanListBefore)
        }

        override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

        override fun getGBColumnsCount() = 1
    }

    private class OptionIndicator(optionIndex: Int, val viewModel: ProductDetailsViewModel) :
        GBRecyclerViewIndicator<LinearLayout, Int, BaseUIParameters>(optionIndex) {

        /**
         * The title goes at child 0 and the dropdown at child 1, the positions refreshCell reads.
         * The 16 top padding is in raw pixels.
         */
        override fun getViewCell(context: Context, parent: ViewGroup?) = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 16, 0, 0)
            addView(GBTextView(context))
            addView(GBMatDropdown(context))
        }

        override fun initCell(holder: GBRecyclerViewHolder<LinearLayout>?, uiParameters: BaseUIParameters?) {}

        override fun refreshCell(holder: GBRecyclerViewHolder<LinearLayout>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
            // Rows bound before the product arrives stay empty.
            val product: GBProduct = viewModel.product.value ?: return
            val values = product.optionValues[objectData]
            (holder.view.getChildAt(0) as GBTextView).text = product.getOptionName(objectData)
            // With no variant, or one with fewer option values, this is null, and indexOf then
            // gives -1.
            val selected = viewModel.selectedVariant.value?.option_values?.getOrNull(objectData)
            (holder.view.getChildAt(1) as GBMatDropdown).setValues(values, values.indexOf(selected)) { index ->
                viewModel.selectOption(objectData, values[index])
            }
        }

        override fun getUIParameters(sectionId: String?) = BaseUIParameters()

        override fun isViewAllowedReuse() = false
    }

    companion object {
        const val TAG = "QuickBuyPopupFragment"
        private const val ARG_SECTION_ID = "sectionId"
        private const val ARG_PRODUCT_ID = "productId"
        private const val ARG_VARIANT_ID = "variantId"
        /**
         * Upper bound on the quantity choices offered.
         */
        private const val MAX_QUANTITY = 10

        @JvmStatic
        fun newInstance(sectionId: String, productId: String, variantId: String): Fragment = QuickBuyPopupFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SECTION_ID, sectionId)
                putString(ARG_PRODUCT_ID, productId)
                putString(ARG_VARIANT_ID, variantId)
            }
        }
    }
}
