package com.obvizo.v2.commerce.core.catalog.detail.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.commerce.core.common.quickbuy.fragments.QuickBuyPopupFragment
import com.obvizo.v2.core.data.commerce.models.GBVariant
import java.io.Serializable

/**
 * A product's screen, opened from the catalog: the product with its options, quantity and "Add to
 * bag" (the quick buy popup's content, full screen); it closes once the variant is in the bag.
 */
class CatalogProductDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        @Suppress("DEPRECATION")
        val extra = intent.getSerializableExtra(EXTRA_PRODUCT) as ProductDetailsDataExtra
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(container.id, QuickBuyPopupFragment.newInstance(extra.sectionId, extra.productId, extra.variantId), QuickBuyPopupFragment.TAG)
                .commit()
        }
    }

    /**
     * The product to show: the variant chosen first, its product, the section, and the variants
     * of the list it was opened from.
     */
    class ProductDetailsDataExtra(val variantId: String, val productId: String, val sectionId: String) : Serializable {
        val variants = ArrayList<GBVariant>()

        fun setVariants(list: List<GBVariant>): ProductDetailsDataExtra {
            variants.clear()
            variants.addAll(list)
            return this
        }
    }

    companion object {
        private const val EXTRA_PRODUCT = "product"

        @JvmStatic
        fun startActivity(context: Context, extra: ProductDetailsDataExtra) {
            context.startActivity(Intent(context, CatalogProductDetailActivity::class.java).putExtra(EXTRA_PRODUCT, extra))
        }
    }
}
