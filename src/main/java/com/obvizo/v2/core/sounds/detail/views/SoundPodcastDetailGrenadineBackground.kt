/*
 * Draws the layered backdrop of the grenadine sound detail screen. The view inflates its layout
 * into itself and keeps the five child views it needs. initUI then sizes the image area and
 * colours the layers from the section's settings. setBackgroundImage blurs the bitmap it is given.
 * setBackgroundImageEffectEnabled shows or hides the image layers together. Call initUI once
 * before use, since layout inflation alone leaves the colours and height unset.
 */
package com.obvizo.v2.core.sounds.detail.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.blur
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class SoundPodcastDetailGrenadineBackground : RelativeLayout {
    val backgroundView: FrameLayout
    val backgroundImageView: GBImageView
    val imageViewGradient: FrameLayout
    val opacityView: FrameLayout
    val backgroundImageContainer: RelativeLayout

    /**
     * Each constructor must assign every non-null val itself, so the same inflate-then-bind steps
     * appear three times; inflating with attachToRoot true puts the children inside this view,
     * which lets findViewById find them right after.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)

        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)

        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)

        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    fun initUI(sectionId: String) {
        // Sets the image area to 70% of screen height, for example 2000 px tall gives 1400 px,
        // truncated toward zero.
        backgroundImageContainer.layoutParams.height = (UiUtils.getScreenDimensions(context).y * 0.7).toInt()

        var backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(sectionId))

        // Falls back in order: list colour with opacity, then the section detail colour
        // (defaulting to the global background colour), then white. Each step only replaces a
        // value equal to Color.TRANSPARENT.
        if (backgroundColor == Color.TRANSPARENT) {
            backgroundColor = Settings.getGbsettingsSectionDetailBackgroundcolor(sectionId, Settings.getGbsettingsBackgroundcolor())

            if (backgroundColor == Color.TRANSPARENT) {
                backgroundColor = Color.WHITE
            }
        }

        backgroundView.setBackgroundColor(backgroundColor)

        val gradientDrawable = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay)
        // The gradient overlay is tinted with the resolved colour so it blends into the plain
        // background behind it.
        imageViewGradient.background = UiUtils.createColoredDrawable(gradientDrawable, backgroundColor)

        // This uses the raw list colour at 0.5 opacity, not the fallback result, so a transparent
        // list colour leaves this layer transparent.
        opacityView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId), 0.5f))
    }

    fun setBackgroundImage(backgroundImage: Bitmap?) {
        // A null bitmap clears the image instead of blurring; a non-null one is blurred with
        // radius argument 30 each time it is set.
        backgroundImageView.setImageBitmap(if (backgroundImage != null) backgroundImage.blur(30) else null)
    }

    fun setBackgroundImageEffectEnabled(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE

        backgroundImageView.visibility = visibility
        imageViewGradient.visibility = visibility
        opacityView.visibility = visibility
        // All four image-related layers share one visibility, so the plain background colour alone
        // shows when disabled.
        backgroundImageContainer.visibility = visibility
    }


}
