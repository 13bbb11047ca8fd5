/*
 * Inflates the visual collection-list cell, a picture under an optional overlay or translucent
 * band with a title, and binds its six child views. After construction, callers fill UIParams and
 * call initUI. initUI sets the title font, picks one image effect, paints the background container
 * and then clips the layered views to the configured shape. The overlay and band are hidden first,
 * and only the chosen effect reveals one of them.
 */
package com.obvizo.v2.commerce.core.collections.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.SettingsConstants

class CollectionListVisualView : RelativeLayout {

    var backgroundContainer: RelativeLayout
    var pictureImageView: GBImageView
    var overlayEffect: View
    var containerView: RelativeLayout
    var bandView: View
    var titleTextView: GBTextView

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
        backgroundContainer = findViewById(R.id.view_background_container)
        pictureImageView = findViewById(R.id.view_picture)
        overlayEffect = findViewById(R.id.view_overlay_effect)
        containerView = findViewById(R.id.view_container)
        bandView = findViewById(R.id.view_band)
        titleTextView = findViewById(R.id.view_title)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
        backgroundContainer = findViewById(R.id.view_background_container)
        pictureImageView = findViewById(R.id.view_picture)
        overlayEffect = findViewById(R.id.view_overlay_effect)
        containerView = findViewById(R.id.view_container)
        bandView = findViewById(R.id.view_band)
        titleTextView = findViewById(R.id.view_title)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
        backgroundContainer = findViewById(R.id.view_background_container)
        pictureImageView = findViewById(R.id.view_picture)
        overlayEffect = findViewById(R.id.view_overlay_effect)
        containerView = findViewById(R.id.view_container)
        bandView = findViewById(R.id.view_band)
        titleTextView = findViewById(R.id.view_title)
    }

    // Method to initialize UI parameters
    fun initUI(uiParams: UIParams) {
        titleTextView.setGBSettingsFont(uiParams.titleFont)

        // The overlay and band both start hidden on each call, so an effect applied by an earlier
        // initUI does not linger; the when that follows re-shows only what the current effect
        // needs.
        overlayEffect.visibility = View.GONE

        // Construct Overlay Effect
        bandView.visibility = View.GONE

        // BLUR shows only the band, GRADIENT and OPACITY show only the overlay, and NONE and any
        // other value leave both hidden.
        when (uiParams.effectImage) {
            SettingsConstants.EffectImage.BLUR -> {
                // Opaque white, which is then given 0.2f opacity for the band.
                val finalBandColor = Color.WHITE
                // The band color is opaque white reduced to 0.2 opacity, and the overlay stays
                // hidden in this branch.
                bandView.setBackgroundColor(
                    UiUtils.addOpacity(
                        finalBandColor,
                        0.2f
                    )
                )
                bandView.visibility = View.VISIBLE
            }

            SettingsConstants.EffectImage.GRADIENT -> {
                overlayEffect.alpha = 0.6f

                // A gradient needs at least two colors. With null colors (counted as 0) or a
                // single color, no drawable is generated and the overlay keeps whatever background
                // it already had, yet it is still made visible at 0.6 alpha.
                if ((uiParams.effectImageGradient.colors?.size ?: 0) >= 2) {
                    overlayEffect.background =
                        uiParams.effectImageGradient.generateDrawable()
                }

                overlayEffect.visibility = View.VISIBLE
            }

            SettingsConstants.EffectImage.OPACITY -> {
                overlayEffect.alpha = 1.0f
                // Alpha is reset to 1.0 because a GRADIENT call on this same view may have left it
                // at 0.6.
                overlayEffect.setBackgroundColor(overlayEffect.resources.getColor(com.obvizo.v2.R.color.overlay_effect_opacity_color))
                overlayEffect.visibility = View.VISIBLE
            }

            SettingsConstants.EffectImage.NONE -> {
                overlayEffect.alpha = 1.0f
                overlayEffect.visibility = View.GONE
            }

            else -> {}
        }

        // The container is painted the same fixed light gray on every call, whatever the UIParams
        // hold.
        backgroundContainer.setBackgroundColor(Color.parseColor("#F1F1F1"))

        // Fix outline with shape radius
        manageShape(uiParams.shape)
    }

    // Method to manage shape of child views
    private fun manageShape(shape: GBSettingsShape) {
        // SHARP shapes get no clipping or outline changes here; every other shape type clips the
        // container, background and overlay to the outline.
        if (shape.type != GBUIShape.ShapeType.SHARP) {
            containerView.clipToOutline = true
            backgroundContainer.clipToOutline = true
            overlayEffect.clipToOutline = true

            // One provider is built from the shape and then shared by all three views, so their
            // clipped edges match exactly.
            containerView.outlineProvider = GBUiUtils.createShapeOutlineProvider(
                context,
                GBUISettingsHelper.buildGBUIShape(shape),
                true,
                true,
                true,
                true
            )
            backgroundContainer.outlineProvider = containerView.outlineProvider
            overlayEffect.outlineProvider = containerView.outlineProvider
        }
    }

    // UI parameters class for CollectionListVisualView
    class UIParams : BaseUIParameters() {
        var listBackgroundColor = Color.WHITE
        var effectImage: SettingsConstants.EffectImage = SettingsConstants.EffectImage.NONE
        /**
         * This is read only in the GRADIENT branch, so it may stay unset for other effects. By
         * contrast, shape and titleFont are read on every initUI call and must be set before it.
         */
        lateinit var effectImageGradient: GBSettingsGradient
        lateinit var shape: GBSettingsShape
        lateinit var titleFont: GBSettingsFont
    }
}
