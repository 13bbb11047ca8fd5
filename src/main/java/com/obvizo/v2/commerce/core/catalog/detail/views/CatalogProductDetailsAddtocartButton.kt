package com.obvizo.v2.commerce.core.catalog.detail.views

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.viewmodels.ProductDetailsViewModel
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings

/**
 * "Add to bag" of a product: adds the chosen variant at the chosen quantity; usable only while
 * the variant has stock left beyond what the bag holds, and not while an adding runs.
 */
class CatalogProductDetailsAddtocartButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBButtonIcon(context, attrs, defStyleAttr) {

    private var viewModel: ProductDetailsViewModel? = null

    /**
     * The context must be a LifecycleOwner: the button follows the chosen variant and the bag.
     */
    fun initUI(sectionId: String, viewModel: ProductDetailsViewModel) {
        this.viewModel = viewModel
        GBButtonGlobalStyleHelper.startHelperButton(this)
            .styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignAddtocartbutton(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS))
        setText(Languages.getCommerceQuickBuyAddToCart())
        setOnClickListener { viewModel.addToCart() }
        val owner = context as LifecycleOwner
        viewModel.selectedVariant.observe(owner) { refreshState() }
        viewModel.isAddingToCart.observe(owner) { refreshState() }
        CommerceRepository.getInstance().bagRepository.gbBagLive.observe(owner) { refreshState() }
    }

    private fun refreshState() {
        val variant = viewModel?.selectedVariant?.value
        val bag = CommerceRepository.getInstance().bagRepository.gbBagLive.value
        val enabled = variant != null && variant.hasStock() && (bag?.hasVariantMoreStock(variant.id) ?: true)
                && viewModel?.isAddingToCart?.value != true
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.4f
    }
}
