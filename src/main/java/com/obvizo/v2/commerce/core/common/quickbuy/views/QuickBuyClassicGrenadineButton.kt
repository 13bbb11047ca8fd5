/*
 * A compact add-to-cart button that either adds a variant without options straight to the bag or
 * opens the quick-buy popup for a variant that has options. initUI styles the buy button, the
 * check icon and the progress bar and should run before refreshVariant. refreshVariant binds the
 * click handler to one variant and observes the shared bag live data, so the button stays enabled
 * only while the bag reports more stock. A three-state machine (IDLE, LOADING, SUCCESS) drives
 * which child is visible, and animations run only on the LOADING to SUCCESS and SUCCESS to IDLE
 * steps.
 */
package com.obvizo.v2.commerce.core.common.quickbuy.views

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ProgressBar

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.common.quickbuy.QuickBuyPopupManager
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.data.types.BagRequestType

class QuickBuyClassicGrenadineButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBConstraintLayout(context, attrs, defStyleAttr){
    /**
     * Both animations last 250 ms, and a successful add holds the SUCCESS state for 1000 ms before
     * returning to IDLE.
     */
    private val ANIMATION_DURATION : Long = 250
    private val SUCCESS_STATE_DURATION : Long = 1000
    /**
     * Horizontal pivot of the scale animations as a fraction of the button width: 1f anchors the
     * right edge and 0f the left; initUI picks it from the RTL flag.
     */
    private var mScalePivotX = 1f
    enum class ButtonState{
        IDLE,
        LOADING,
        SUCCESS
    }

    /**
     * Last stock answer from the bag observer; it starts true, so an IDLE reset enables the button
     * before any bag value arrives.
     */
    private var hasMoreStock : Boolean = true

    /**
     * Bag observer registered by the latest refreshVariant, removed before a new one is added.
     */
    private var mBagObserver : Observer<Any?>? = null

    /**
     * Last state stored by setButtonState; the transition checks compare the new state against it
     * to decide whether to animate.
     */
    private var currentButtonState : ButtonState = ButtonState.IDLE
    private lateinit var mBuyButton : GBButtonIcon
    private lateinit var mProgressBar : ProgressBar
    private lateinit var mSuccessIcon : GBImageView

    init{
        LayoutInflater.from(context).inflate(R.layout.quick_buy_classic_grenadine_button, this, true)
        mBuyButton = findViewById(R.id.quick_buy_button)
        mProgressBar = findViewById(R.id.quick_buy_progress_bar)
        mSuccessIcon = findViewById(R.id.quick_buy_success_button)
    }

    /**
     * All colors come from settingsButton: the buy button style, the check icon tint, the tint of
     * the icon background and the progress tint.
     */
    fun initUI(settingsButton : GBSettingsButton, isRTL : Boolean) {
        mBuyButton.apply {
            text = Languages.getCommerceQuickBuyAddToCartShort()
            GBButtonGlobalStyleHelper.startHelperButton(mBuyButton)
                .styleButtonWithLevelAndIcon(1,
                    settingsButton, BitmapDrawable(resources, UiUtils.generateSettingsIconBitmap("add_shopping_cart")), 16.px)

            // Overwrite default settings
            minimumWidth = 0
            minimumHeight = 0
            textView.textSize = 14f
            val horizontalPadding = 6.px
            // Relative padding, so the wider 12 trailing side flips to the left under RTL, while
            // the other three sides use 6.
            setPaddingRelative(horizontalPadding, horizontalPadding, 12.px, horizontalPadding)

            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.isAllCaps = false
        }

        // Overlayed view styling
        val overlayedViewButtonSettings = GBSettingsButton().apply {
            // The check icon background copies the button's style with its border and fill colors
            // at 0.1 opacity.
            borderColor = UiUtils.addOpacity(settingsButton.borderColor, 0.1f)
            style = settingsButton.style
            background.color = UiUtils.addOpacity(settingsButton.background.color, 0.1f)
            shouldValidateJson = false
        }
        with(mSuccessIcon){
            val checkIconBitmap = UiUtils.generateSettingsIconBitmap("check")
            // The check mark is tinted with the button's own background color, so it matches the
            // solid button it replaces.
            setImageBitmap(UiUtils.createColoredBitmap(checkIconBitmap, settingsButton.background.color))
            background = UiUtils.generateButtonShapeClone(context, overlayedViewButtonSettings)
        }

        mProgressBar.apply {
            progressTintList = ColorStateList.valueOf(settingsButton.titleColor)
        }

        // RTL Handling
        setIsRtl(isRTL)
        mBuyButton.setIsRtl(isRTL)
        mScalePivotX = if (isRTL) 0f else 1f

        // currentButtonState is still IDLE on the first call, so no animation runs here.
        setButtonState(ButtonState.IDLE)
    }

    /**
     * Only the inner buy button is dimmed, to 0.4 alpha when disabled; the check icon and progress
     * bar keep their alpha.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mBuyButton.apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.4f
        }
    }

    /**
     * Only the SUCCESS to IDLE and LOADING to SUCCESS steps start animations; every other step
     * just swaps visibility. The state is stored last, so the checks see the previous one.
     */
    private fun setButtonState(newState : ButtonState){
        when(newState){
            ButtonState.IDLE -> {
                if (currentButtonState == ButtonState.SUCCESS)
                    animateToIDLE()
                applyIdleState()
            }
            ButtonState.LOADING -> {
                applyLoadingState()
            }
            ButtonState.SUCCESS -> {
                if (currentButtonState == ButtonState.LOADING)
                    animateAddedToCartAction()
                applySuccessState()
            }
            else -> {}
        }
        currentButtonState = newState
    }
    private fun applyIdleState(){
        // Returning to IDLE re-enables the button only if the bag observer last reported more
        // stock.
        isEnabled = hasMoreStock
        mBuyButton.apply {
            visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            iconView.visibility = View.VISIBLE
        }
        with(mSuccessIcon){ visibility = View.INVISIBLE }
        with(mProgressBar){ visibility = View.INVISIBLE }
    }
    private fun applyLoadingState(){
        // Disabled while the request runs; with the IDLE check in the click handler, this blocks a
        // second add.
        isEnabled = false
        mBuyButton.apply {
            visibility = View.VISIBLE
            textView.visibility = View.INVISIBLE
            iconView.visibility = View.INVISIBLE
        }
        with(mSuccessIcon){ visibility = View.INVISIBLE }
        with(mProgressBar){ visibility = View.VISIBLE }
    }
    /**
     * isEnabled is left as LOADING set it, so the button stays disabled until the next IDLE.
     */
    private fun applySuccessState(){
        mBuyButton.visibility = View.INVISIBLE
        with(mSuccessIcon){ visibility = View.VISIBLE }
        with(mProgressBar){ visibility = View.INVISIBLE }
    }
    /**
     * Builds a 250 ms decelerating fade-out that also shrinks the buy button to half width around
     * mScalePivotX, and starts it together with a fade-in of the check icon.
     */
    private fun animateAddedToCartAction () {
        // Buy button shrink-out animation
        val fadeOut = AlphaAnimation(1f,0f)
        val shrinkOut = ScaleAnimation(
            1f, 0.5f, // Start and end values for the X axis scaling
            1f, 1f, // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, mScalePivotX, // Pivot point of X scaling: '0f' means the left edge of the button (used when RTL)
            Animation.RELATIVE_TO_SELF, 0.5f // Pivot point of Y scaling
        )

        // Success icon FadeIn animation
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            duration = ANIMATION_DURATION
        }

        // Buy button animations groupage
        val animationSet = AnimationSet(true).apply {
            duration = ANIMATION_DURATION
            interpolator = DecelerateInterpolator()
            addAnimation(fadeOut)
            addAnimation(shrinkOut)
        }

        // Start animations
        mBuyButton.startAnimation(animationSet)
        mSuccessIcon.startAnimation(fadeIn)
    }
    /**
     * Reverse of animateAddedToCartAction: it expands the buy button from half width back to full
     * while fading it in and fades the check icon out, on an accelerating curve.
     */
    private fun animateToIDLE () {
        // Buy button expand-In animation
        val fadeIn = AlphaAnimation(0f,1f)
        val expandIn = ScaleAnimation(
            0.5f, 1f, // Start and end values for the X axis scaling
            1f, 1f, // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, mScalePivotX, //Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 0.5f //Pivot point of Y scaling
        )

        // Success icon FadeOut animation
        val fadeOut = AlphaAnimation(1f, 0f).apply {
            duration = ANIMATION_DURATION
        }

        // Buy button animations groupage
        val animationSet = AnimationSet(true).apply {
            duration = ANIMATION_DURATION
            interpolator = AccelerateInterpolator()
            addAnimation(fadeIn)
            addAnimation(expandIn)
        }

        // Start animations
        mBuyButton.startAnimation(animationSet)
        mSuccessIcon.startAnimation(fadeOut)
    }

    /**
     * Resets to IDLE, then replaces the click handler and the bag observer, so a new call drops
     * the previous variant's observer. The context must be both an Activity and a LifecycleOwner
     * because of the casts below.
     */
    fun refreshVariant(sectionId: String, variant: GBVariant) {
        // Reset button state
        setButtonState(ButtonState.IDLE)

        mBuyButton.setOnClickListener {
            if (currentButtonState != ButtonState.IDLE) return@setOnClickListener
            // A variant with no option values is added directly with quantity 1, while one with
            // options opens the popup so an option can be chosen.
            if(variant.option_values.isEmpty()){
                // The bag must already be loaded, since a null value throws here.
                val gbBag = CommerceRepository.getInstance().bagRepository.gbBagLive.value!!
                // When the bag reports no more stock, the click does nothing and the state stays
                // IDLE.
                if(gbBag.hasVariantMoreStock(variant.id)){
                    // The cart event is tracked before the request is sent, so it is recorded even
                    // if the add fails.
                    if(StatsManager.getInstance().commerceStatsManager != null){
                        StatsManager.getInstance().commerceStatsManager.trackCartEvent(variant, 1, BagActionType.ADD)
                    }
                    setButtonState(ButtonState.LOADING)
                    // The callback moves to the UI thread through the activity before it changes
                    // any view state.
                    CommerceRepository.getInstance().addToCartRequest(
                        variant = variant,
                        quantity = 1,
                        quantityGap = 1,
                        requestMethod = BagRequestType.PUT,
                        isRequestTriggeredByUser = false,
                        bagActionType = BagActionType.ADD
                    ) { responseApi->
                        (context as Activity).runOnUiThread{
                            if (responseApi.isSuccess) {
                                setButtonState(ButtonState.SUCCESS)
                                // After 1000 ms it returns to IDLE, which plays the expand
                                // animation because the state is then SUCCESS.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    setButtonState(ButtonState.IDLE)
                                }, SUCCESS_STATE_DURATION)
                            } else {
                                // A failed request goes straight back to IDLE with no animation,
                                // because the state is still LOADING.
                                setButtonState(ButtonState.IDLE)
                            }
                        }
                    }
                }
            }else{
                // Show popup
                QuickBuyPopupManager.initalizePopup(context, sectionId, variant.product.id, variant.id)
            }
        }
        // The first enabled state comes from the variant's own stock; the bag observer overrides
        // it once the bag delivers a value.
        isEnabled = variant.hasStock()
        // Keep the button availability in sync with the remaining stock in the bag
        val bagLive = CommerceRepository.getInstance().bagRepository.gbBagLive
        // The old observer is removed first, so only one bag observer per button stays registered.
        mBagObserver?.let { bagLive.removeObserver(it) }
        mBagObserver = Observer<Any?> { _ ->
            val bag = bagLive.value
            // A null bag counts as no more stock, which disables the button.
            hasMoreStock = bag?.hasVariantMoreStock(variant.id) ?: false
            // Outside IDLE the value is only stored, and applyIdleState applies it when the button
            // next returns to IDLE.
            if (currentButtonState == ButtonState.IDLE) isEnabled = hasMoreStock
        }.also { bagLive.observe(context as LifecycleOwner, it) }
    }
}
