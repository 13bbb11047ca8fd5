/*
 * Title row built from an inflated text view and an icon view, showing an item title with either a
 * premium sticker or a custom bitmap icon beside it. initUI and initWidgetUI apply a right-to-left
 * flag read from settings and make the title fit its width. The configure methods size and fill
 * the icon, then positionIconAndText sets the text. After the next pre-draw pass has measured the
 * title, it moves the icon onto the first line, centered vertically. In the non-RTL branch the
 * icon overlays a leading margin reserved in the text; in the RTL branch the title is placed after
 * the icon instead.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.view.doOnPreDraw
import androidx.core.view.setPadding

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape

class ItemTitleView : GBRelativeLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val titleView: GBTextView
    private val iconView: GBImageView
    /**
     * Fallback icon size in dp, used when the padded size converts to zero or fewer pixels.
     */
    private var defaultIconSize = 14

    init {
        // Inflates with attachToRoot true, so the children are part of this view and can be looked
        // up on the next lines.
        LayoutInflater.from(context).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title)
        iconView = findViewById(R.id.view_icon)
    }

    fun initUI(sectionId: String) {
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        titleView.setWidthToFit(true)
    }

    fun initWidgetUI(widgetId: String) {
        setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId))
        titleView.setWidthToFit(true)
    }

    fun configurePremiumItem(title: String?) {
        configurePremiumItem(title, false)
    }

    /**
     * Hides the icon and shows only the title; a null title becomes empty text.
     */
    fun configurePremiumItem(title: String?, fitMaxLinesAvailable: Boolean) {
        iconView.visibility = View.GONE
        setTitle(title ?: "", fitMaxLinesAvailable)
    }

    fun configurePremiumItem(iconSize: Int, title: String?) {
        configurePremiumItem(iconSize, title, false)
    }

    fun configurePremiumItem(iconSize: Int, title: String?, fitMaxLinesAvailable: Boolean) {
        // The sticker shape from settings decides both the icon's size and its background.
        val premiumStickerShape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val size = calculateIconSizeForShape(iconSize, premiumStickerShape)
        iconView.layoutParams.also { layoutParams ->
            layoutParams.width = size
            layoutParams.height = size
            // Reassigning layoutParams makes the view request a new layout with the new size.
            iconView.layoutParams = layoutParams
        }
        iconView.visibility = View.VISIBLE

        val showIcon = Settings.getGbsettingsRestrictedContentPremiumStickerShowIcon()
        // The icon is either a settings image built from the sticker icon colors or a bitmap
        // fetched for the sticker logo URL.
        if (showIcon) {
            val premiumStickerIcon = Settings.getGbsettingsRestrictedContentPremiumStickerIcon().image
            val premiumStickerColor = Settings.getGbsettingsRestrictedContentPremiumStickerIconColorGradient()
            val premiumStickerColorDefault = Settings.getGbsettingsRestrictedContentPremiumStickerIconColor()
            val bitmap = UiUtils.generateSettingsImageBitmap(premiumStickerIcon, premiumStickerColor, premiumStickerColorDefault)
            iconView.setImageBitmap(bitmap)
        } else {
            val bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsRestrictedContentPremiumStickerLogoUrl())
            iconView.setImageBitmap(bitmap)
        }

        styleIconWithShape(premiumStickerShape, size)
        positionIconAndText(title ?: "", size, fitMaxLinesAvailable)
    }

    fun configureCustomItem(iconSize: Int, icon: Bitmap, title: String) {
        // iconSize is in dp and converted to pixels. The bitmap is shown without padding or shape
        // background, unlike the premium sticker.
        val size = UiUtils.convertDpToPixel(iconSize.toFloat())

        iconView.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = size
                height = size
            }
            visibility = View.VISIBLE
            setPadding(0, 0, 0, 0)
            setImageBitmap(icon)
        }

        // textSize is in pixels, like size. When the icon is larger than the text, the title is
        // aligned to the icon's baseline instead of the icon to the title.
        if (titleView.textSize < size) {
            (iconView.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_BASELINE)
            (titleView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_BASELINE, iconView.id)
        }

        positionIconAndText(title, size)
    }

    private fun positionIconAndText(title: String, iconSize: Int, fitMaxLinesAvailable: Boolean = false) {
        // Fixed 3dp gap between the icon and the text.
        val padding = UiUtils.convertDpToPixel(3f)

        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            // The title is laid out after the icon
            (titleView.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.END_OF, iconView.id)
                marginStart = padding
                titleView.layoutParams = this
            }
            setTitle(title, fitMaxLinesAvailable)
            // doOnPreDraw waits until the title is measured and laid out, so y, lineHeight and the
            // icon height are real values. For a 40px line and a 24px icon, the icon sits 8px
            // below the top of the text content.
            titleView.doOnPreDraw {
                iconView.y = titleView.y + titleView.totalPaddingTop + (titleView.lineHeight - iconView.height) / 2f
                adjustIconPositionY(iconView)
            }
        } else {
            // The first line of the title leaves room for the icon drawn over it
            val iconPadding = iconSize + padding
            val spannableTitle = SpannableString(title).also {
                it.setSpan(GBLeadingMaringSpan(1, iconPadding), 0, title.length, 0)
            }
            setTitle(spannableTitle, fitMaxLinesAvailable)
            titleView.doOnPreDraw {
                // getLineLeft(0) is where the first line starts; iconPadding is the fallback while
                // no layout exists. The icon's right edge lands padding pixels before that start.
                // Example: title x 10, no text padding, line left 29, icon 20, gap 9 gives x = 10.
                val firstLineLeft = titleView.layout?.getLineLeft(0) ?: iconPadding.toFloat()
                iconView.x = titleView.x + titleView.totalPaddingLeft + firstLineLeft - iconView.width - padding
                iconView.y = titleView.y + titleView.totalPaddingTop + (titleView.lineHeight - iconView.height) / 2f
                adjustIconPositionY(iconView)
            }
        }
    }

    /**
     * Keeps the icon from being placed above this view's top edge when it is taller than the line
     * it is centered on.
     */
    private fun adjustIconPositionY(iconView: GBImageView) {
        if (iconView.y < 0) iconView.y = 0F
    }

    private fun setTitle(title: String, fitMaxLinesAvailable: Boolean) {
        if (fitMaxLinesAvailable) {
            titleView.setTextWithMaxAvailableLines(title)
        } else {
            titleView.text = title
        }
    }

    /**
     * This overload keeps spans such as the leading margin. Plain String titles resolve to the
     * more specific overload above.
     */
    private fun setTitle(title: CharSequence, fitMaxLinesAvailable: Boolean) {
        if (fitMaxLinesAvailable) {
            titleView.setTextWithMaxAvailableLines(title)
        } else {
            titleView.text = title
        }
    }

    private fun calculateIconSizeForShape(iconSize: Int, premiumStickerShape: PremiumStickerShape): Int {
        // Adds 4dp before converting, then shrinks the result by a shape-specific fraction. If
        // 18dp converts to 54px, ROUNDED removes 20%, giving 43px.
        val paddedSize = UiUtils.convertDpToPixel(iconSize.toFloat() + 4)

        // Falls back to defaultIconSize when the conversion gives zero or less, for example for a
        // negative iconSize.
        val size = if (paddedSize > 0) {
            paddedSize
        } else {
            UiUtils.convertDpToPixel(defaultIconSize.toFloat())
        }

        val offset = when (premiumStickerShape) {
            PremiumStickerShape.SHARP -> 0.25F
            PremiumStickerShape.ROUNDED -> 0.2F
            PremiumStickerShape.ROUND -> 0.15F
            else -> 0F
        }
        // Shapes other than the three listed keep the full size.
        return (size - (offset * size)).toInt()
    }

    private fun styleIconWithShape(premiumStickerShape: PremiumStickerShape, stickerSize: Int) {
        val backgroundColorGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when (premiumStickerShape) {
            PremiumStickerShape.SHARP -> {
                iconView.background = UiUtils.generateRectangleGradientBackground(backgroundColorGradient, backgroundColor, 0)
            }
            PremiumStickerShape.ROUNDED -> {
                iconView.background = UiUtils.generateRoundedGradientBackground(backgroundColorGradient, backgroundColor)
            }
            PremiumStickerShape.ROUND -> {
                // ROUND uses a 25dp corner radius and inner padding of 20% of the sticker size,
                // for example 8px for a 43px sticker.
                iconView.background = UiUtils.generateRectangleGradientBackground(backgroundColorGradient, backgroundColor, UiUtils.convertDpToPixel(25F))
                val padding = (stickerSize * 0.2).toInt()
                iconView.setPadding(padding)
            }
            else -> {
            }
        }

        // With neither a background color nor an enabled gradient, any shape padding is removed so
        // the icon fills its view.
        if (backgroundColor == 0 && !backgroundColorGradient.isEnabled) {
            iconView.setPadding(0)
        }
    }

    fun setGBSettingsFont(gbSettingsFont: GBSettingsFont) {
        titleView.setGBSettingsFont(gbSettingsFont)
    }
}
