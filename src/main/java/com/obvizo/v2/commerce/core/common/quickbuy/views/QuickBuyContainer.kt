/*
 * Wraps a quick-buy button and a loading spinner from one layout, and ties the button to the
 * commerce repository's shared bag live data. initUI styles the button and sets its click handler:
 * a variant without options is added straight to the cart, while one with options opens the quick
 * buy popup. A bag observer keeps hasMoreStock and the enabled state in step with the bag, and
 * setIsLoading combines that flag with the request state. initUI must run before clicks, on a view
 * whose context is a LifecycleOwner.
 */
package com.obvizo.v2.commerce.core.common.quickbuy.views

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.common.quickbuy.QuickBuyPopupManager
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.data.types.BagRequestType

/**
 * Each constructor inflates the same layout into this view and binds both children, so buyButton
 * and progressBar are set before any other member runs.
 */
class QuickBuyContainer: RelativeLayout {
    constructor(context: Context?): super(context) {
        LayoutInflater.from(context).inflate(R.layout.quick_buy_container, this, true)
        buyButton = findViewById(R.id.quick_buy_button)
        progressBar = findViewById(R.id.view_progress_bar_loading)
    }

    constructor(context: Context?, attr: AttributeSet?): super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.quick_buy_container, this, true)
        buyButton = findViewById(R.id.quick_buy_button)
        progressBar = findViewById(R.id.view_progress_bar_loading)
    }

    constructor (context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.quick_buy_container, this, true)
        buyButton = findViewById(R.id.quick_buy_button)
        progressBar = findViewById(R.id.view_progress_bar_loading)
    }

    /**
     * Starts true so the button is enabled before any bag arrives; only the bag observer changes
     * it, and setIsLoading reads it.
     */
    var hasMoreStock: Boolean = true
    lateinit var buyButton: GBButtonIcon
    lateinit var progressBar: ProgressBar

    /**
     * Bag observer registered by the latest initUI, removed before a new one is added.
     */
    private var mBagObserver: Observer<GBBag?>? = null


    fun initUI(uiParams: UIParams, variant: GBVariant) {
        val button = GBButtonGlobalStyleHelper.startHelperButton(buyButton)
        button.styleButtonWithLevel(2, uiParams.quickBuyButtonSettings)
        buyButton.setText(Languages.getCommerceQuickBuyAddToCart())
        buyButton.textView.maxLines = 1
        buyButton.textView.ellipsize = TextUtils.TruncateAt.END

        buyButton.setOnClickListener {
            if (variant.option_values.isEmpty()) {
                // Before a bag is loaded the stock check passes, matching the initial enabled state.
                if (CommerceRepository.getInstance().bagRepository.gbBagLive.value?.hasVariantMoreStock(variant.id) != false) {
                    // Tracking is skipped when no commerce stats manager is set, but the request
                    // is still sent.
                    if (StatsManager.getInstance().commerceStatsManager != null) {
                        StatsManager.getInstance().commerceStatsManager!!.trackCartEvent(variant, 1.toLong(), BagActionType.ADD)
                    }
                    // Disabling the button here stops repeat taps from sending a second add while
                    // one is pending.
                    setIsLoading(true)
                    // The callback switches to the UI thread through the button's context, which
                    // must be an Activity, and clears loading whatever the response holds.
                    CommerceRepository.getInstance().addToCartRequest(variant, 1, 1, BagRequestType.PUT, false, BagActionType.ADD) { responseApi ->
                        (buyButton.context as Activity).runOnUiThread {
                            run {
                                setIsLoading(false)
                            }
                        }
                    }
                }
            }else {
                // Variants with options are picked in the quick buy popup
                QuickBuyPopupManager.initalizePopup(buyButton.context, uiParams.sectionId,variant.product.id, variant.id)
            }
        }
        val bagLive = CommerceRepository.getInstance().bagRepository.gbBagLive
        mBagObserver?.let { bagLive.removeObserver(it) }
        mBagObserver = Observer<GBBag?> { bag ->
            if (bag != null) {
                // For variants with options the observer changes nothing, so their enabled state
                // comes only from setIsLoading.
                if (variant.option_values.isEmpty()){
                    // With the variant in stock but the bag reporting no more, both become false,
                    // and a later setIsLoading(false) keeps the button disabled.
                    hasMoreStock = variant.hasStock() && bag.hasVariantMoreStock(variant.id)
                    isEnabled = variant.hasStock() && bag.hasVariantMoreStock(variant.id)
                }
            }
        }.also { bagLive.observe(context as LifecycleOwner, it) }
        // Clears any loading state left from an earlier binding and sets enabled from the current
        // hasMoreStock.
        setIsLoading(false)
    }

    /**
     * A parent's enabled flag does not reach its children, so the state is copied to the button,
     * which is dimmed to 0.4 alpha when disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        buyButton.setEnabled(enabled)
        buyButton.setAlpha(if (enabled) 1f else 0.4f)
    }

    /**
     * Loading false with hasMoreStock true enables; false with hasMoreStock false stays disabled.
     * The spinner shows only while loading and the button is visible.
     */
    fun setIsLoading(isLoading: Boolean) {
        isEnabled = !isLoading && hasMoreStock
        buyButton.setText(if (isLoading) "" else Languages.getCommerceQuickBuyAddToCart())
        progressBar.visibility = if (isLoading && buyButton.visibility == VISIBLE) VISIBLE else GONE
    }
}
