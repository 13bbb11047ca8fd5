/*
 * Builds a premium sticker label: the view inflates its own layout, then styles the inner text
 * view with the font, text and background shape read from Settings. All three constructors run the
 * same steps, so the sticker looks the same whether it is created in code or from XML. After
 * construction, setAlignment can move the label and its text, and it relies on stickerTextView
 * having been set by a constructor.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class PremiumStickerView : RelativeLayout {

    /**
     * Holds the text view found in the inflated layout. Every constructor assigns it, so
     * setAlignment never sees it uninitialized.
     */
    private lateinit var stickerTextView: GBTextView

    constructor(context: Context) : super(context) {
        // Passing true for attachToRoot adds the layout's views as children of this
        // RelativeLayout, which lets findViewById on the next line find the text view.
        LayoutInflater.from(context).inflate(R.layout.premium_sticker_view, this, true)
        stickerTextView = findViewById<GBTextView>(R.id.view_premium_sticker_text).apply {
            setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
            text = Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
            // Start alignment is the default until setAlignment changes it.
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
        // The raw shape setting is turned into a PremiumStickerShape value so the when below can
        // pick a background.
        val shape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val gradientColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()
        // SHARP and ROUND use the same rectangle generator and differ only in the last argument: 0
        // for SHARP, 25dp converted to pixels for ROUND. ROUNDED uses a separate generator. Any
        // other value leaves whatever background the layout gave the text view.
        when (shape) {
            SettingsConstants.PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradientColor, backgroundColor, 0)
            SettingsConstants.PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(gradientColor, backgroundColor)
            SettingsConstants.PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradientColor, backgroundColor, UiUtils.convertDpToPixel(25f))
            else -> { }
        }
    }

    /**
     * Android's layout inflater calls this constructor for XML use. Its body repeats the first
     * constructor's setup, so a styling change has to be made in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.premium_sticker_view, this, true)
        stickerTextView = findViewById<GBTextView>(R.id.view_premium_sticker_text).apply {
            setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
            text = Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
        val shape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val gradientColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()
        when (shape) {
            SettingsConstants.PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradientColor, backgroundColor, 0)
            SettingsConstants.PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(gradientColor, backgroundColor)
            SettingsConstants.PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradientColor, backgroundColor, UiUtils.convertDpToPixel(25f))
            else -> { }
        }

    }
    /**
     * Same setup again for callers that pass a default style attribute. Only the super call is
     * different.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.premium_sticker_view, this, true)
        stickerTextView = findViewById<GBTextView>(R.id.view_premium_sticker_text).apply {
            setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
            text = Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
        val shape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val gradientColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()
        when (shape) {
            SettingsConstants.PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradientColor, backgroundColor, 0)
            SettingsConstants.PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(gradientColor, backgroundColor)
            SettingsConstants.PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradientColor, backgroundColor, UiUtils.convertDpToPixel(25f))
            else -> { }
        }
    }

    /**
     * Only the exact lowercase strings "center", "left" and "right" match, and any other value
     * leaves both settings unchanged. Gravity places the text view inside this layout, and
     * textAlignment places the text inside the text view. For example, "right" gives END gravity
     * and TEXT_END alignment.
     */
    fun setAlignment(align: String) {
        when(align) {
            "center" -> {
                gravity = Gravity.CENTER
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            "left" -> {
                gravity = Gravity.START
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }
            "right" -> {
                gravity = Gravity.END
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
        }
    }
}
