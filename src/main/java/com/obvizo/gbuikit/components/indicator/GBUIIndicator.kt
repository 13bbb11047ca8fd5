package com.obvizo.gbuikit.components.indicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class that inflates an indicator view with different display values based on parameters.
 * indicator can be either an icon image or text.
 */
open class GBUIIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val LAYOUT_ID = R.layout.gb_indicator

    /**
     * TEXT displays only the text
     * ICON displays only the icon
     * NONE means display neither text nor icon (can be used to set invisible state)
     */
    enum class IndicatorType {TEXT, ICON, NONE}

    /**
     * Current Indicator state
     */
    var currentIndicatorType = IndicatorType.NONE
        set(value) {
            // The setter reapplies visibility on every assignment, even when the type is
            // unchanged.
            field = value
            when(value) {
                IndicatorType.TEXT -> showText()
                IndicatorType.ICON -> showIcon()
                IndicatorType.NONE -> hide()
            }
        }

    private val mViewIconIndicator : GBUIImageView
    private val mViewTextIndicator : GBUITextView

    init {
        // Must attach to this layout before findViewById, or both child views are missing.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mViewTextIndicator = findViewById(R.id.viewTextIndicator)
        mViewIconIndicator = findViewById(R.id.viewIconIndicator)


    }

    /**
     * Text that will be display in the Indicator
     * It can be changed at will
     * setting it will change the indicator state to text, and show it
     */
    fun setText(text: String) {
        mViewTextIndicator.setText(text)
        currentIndicatorType = IndicatorType.TEXT
    }

    /**
     * Icon that will be display in the Indicator
     * It can be changed at will
     * setting it will change the indicator state to Icon, and show it
     */
    fun setIcon(icon: Drawable) {
        mViewIconIndicator.setImageDrawable(icon)
        currentIndicatorType = IndicatorType.ICON
    }

    /**
     * Loads the icon's image (bitmap, or else its url) in the background,
     * shows it as the icon element's background and sets the indicator state to Icon
     */
    fun setIcon(icon: GBUIIcon) {
        if(GBUiUtils.isContextValid(context)) {
            // A bitmap takes priority; the url below is loaded only when no bitmap is set.
            icon.image.bitmap?.let { bitmap ->
                CoroutineScope(Dispatchers.IO).launch {
                    val futureTarget = Glide.with(context)
                    .asBitmap()
                    .load(bitmap)
                    .centerInside()
                    .submit()
                    // get() blocks until Glide finishes, so it stays on the IO dispatcher; a
                    // failed load throws here.
                    val loadedBitmap = futureTarget.get()
                    // Views may only be changed on the main thread.
                    withContext(Dispatchers.Main) {
                        setIconBitmap(loadedBitmap, icon)
                    }
                }
            }
            if(icon.image.bitmap == null && Utils.isStringValid(icon.image.imageUrl)) {
                CoroutineScope(Dispatchers.IO).launch {
                    val futureTarget = Glide.with(context)
                        .asBitmap()
                        .load(icon.image.imageUrl)
                        .centerInside()
                        .submit()
                    val bitmap = try { futureTarget.get() } catch (e: Exception) { null }
                    withContext(Dispatchers.Main) {
                        setIconBitmap(bitmap, icon)
                    }
                }
            }
            // The state becomes ICON at once, before the image arrives; an invalid context leaves
            // both image and state unchanged.
            currentIndicatorType = IndicatorType.ICON
        }
    }

    /**
     * Sets the background, not the image drawable as setIcon(Drawable) does. A null bitmap changes
     * nothing.
     */
    internal fun setIconBitmap(bitmap: Bitmap?, icon: GBUIIcon) {
        bitmap?.let {
            icon.color?.let { color ->
                mViewIconIndicator.background =
                    GBUiUtils.createColoredDrawable(BitmapDrawable(it), color.toInt())
                // Skips the untinted background below once a color is applied.
                return
            }
            mViewIconIndicator.background = BitmapDrawable(it)
        }
    }

    /**
     * Gets the icon element
     */
    fun getImageView(): GBUIImageView = mViewIconIndicator

    /**
     * Gets the text element
     */
    fun getTextView(): GBUITextView = mViewTextIndicator


    private fun showText() {
        mViewTextIndicator.visibility = View.VISIBLE
        mViewIconIndicator.visibility = View.GONE
    }

    private fun showIcon() {
        mViewTextIndicator.visibility = View.GONE
        mViewIconIndicator.visibility = View.VISIBLE
    }

    private fun hide() {
        mViewTextIndicator.visibility = View.GONE
        mViewIconIndicator.visibility = View.GONE
    }
}
