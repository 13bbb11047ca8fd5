package com.obvizo.v2.commerce.core.data.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager
import com.obvizo.v2.core.data.commerce.models.GBProduct
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.data.types.BagRequestType

/**
 * A product as the detail screen and the quick buy popup show it: the product, the variant that
 * the chosen options give, the quantity to add, and the adding to the bag.
 */
class ProductDetailsViewModel(application: Application) : AndroidViewModel(application) {

    val product = MutableLiveData<GBProduct?>()
    val selectedVariant = MutableLiveData<GBVariant?>()
    var quantity = 1
    val isAddingToCart = MutableLiveData(false)
    /**
     * The answer of the last adding: true once the variant is in the bag.
     */
    val addedToCart = MutableLiveData<Boolean?>()

    private var chosenOptionValues: List<String>? = null

    /**
     * Loads the product; the variant of that id is chosen first (the first variant when none).
     */
    fun loadProduct(productId: String, variantId: String?) {
        CatalogAPIManager.getProduct(productId) { response ->
            if (response.isSuccess) {
                val loaded = response.dataResponse.product
                chosenOptionValues = null
                product.postValue(loaded)
                selectedVariant.postValue(loaded.variants.firstOrNull { it.id == variantId } ?: loaded.variants.firstOrNull())
            }
        }
    }

    /**
     * Chooses a value of the option at that index: the variant with the chosen values replaces
     * the selected one (none is chosen when the product has no such variant).
     */
    fun selectOption(optionIndex: Int, value: String) {
        val values = (selectedVariant.value?.option_values ?: chosenOptionValues ?: return).toMutableList()
        if (optionIndex !in values.indices || values[optionIndex] == value) return
        values[optionIndex] = value
        chosenOptionValues = values
        selectedVariant.value = product.value?.getVariantWithOptions(values)
        quantity = 1
    }

    fun addToCart() {
        val variant = selectedVariant.value ?: return
        if (isAddingToCart.value == true) return
        isAddingToCart.value = true
        StatsManager.getInstance().commerceStatsManager?.trackCartEvent(variant, quantity.toLong(), BagActionType.ADD)
        CommerceRepository.getInstance().addToCartRequest(variant, quantity, quantity, BagRequestType.PUT, true, BagActionType.ADD) { response ->
            isAddingToCart.postValue(false)
            addedToCart.postValue(response.isSuccess)
        }
    }
}
