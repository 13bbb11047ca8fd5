/*
 * Immersive walkthrough pages: each step's media fills the whole page, center-cropped, in a
 * WalkthroughStepImmersiveView. After the base binding, a step whose media is not Lottie gets an
 * effect image overlay built. That overlay is shown only while the step's image container is
 * visible.
 */
package com.obvizo.v2.core.walkthrough.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.core.data.models.settings.GBSettingsWalkthroughStep
import com.obvizo.v2.core.walkthrough.views.WalkthroughStepImmersiveView

class WalkthroughImmersivePagerAdapter(stepsList: List<GBSettingsWalkthroughStep>) : WalkthroughBaseAdapter<WalkthroughImmersivePagerAdapter.WalkthroughImmersiveViewHolder>(stepsList) {
    override val scaleType: ImageView.ScaleType
        get() = ImageView.ScaleType.CENTER_CROP

    /**
     * A new MATCH_PARENT params object is built on each read, so each added image view gets its
     * own instance.
     */
    override val imageViewLayoutParams: ViewGroup.LayoutParams
        get() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalkthroughImmersiveViewHolder {
        val view = WalkthroughStepImmersiveView(parent.context)
        return WalkthroughImmersiveViewHolder(view)
    }

    override fun onBindViewHolderExtension(viewHolder: WalkthroughImmersiveViewHolder, position: Int, stepSettings: GBSettingsWalkthroughStep) {
        val view = viewHolder.view

        // isNotLottie is true for every media type except LOTTIE. The effect overlay is only built
        // in that case.
        val isNotLottie = stepSettings.media.type != GBSettingsMedia.MediaType.LOTTIE
        if(isNotLottie) {
            UiUtils.buildEffectImageOverlay(stepSettings.effectImage, view.mEffectImage, 0)
        }
        // Example: a Lottie step hides the overlay whatever the container shows. A non-Lottie step
        // shows it only if the container is VISIBLE at the moment this line runs.
        view.mEffectImage.visibility =
                if (view.mStepImageContainer.visibility == View.VISIBLE && isNotLottie)
                    View.VISIBLE else View.GONE

    }

    class WalkthroughImmersiveViewHolder(view: WalkthroughStepImmersiveView) : WalkthroughBaseAdapter.WalkthroughBaseViewHolder<WalkthroughStepImmersiveView>(view)
}
