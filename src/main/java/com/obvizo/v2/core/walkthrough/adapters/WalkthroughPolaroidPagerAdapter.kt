/*
 * Polaroid walkthrough pages: the base adapter binds each step into a WalkthroughStepPolaroidView.
 * The media keeps its own size under CENTER_INSIDE with wrap-content params, and that scale type
 * also makes the base adapter set adjustViewBounds on image views. No extra per-step binding is
 * added.
 */
package com.obvizo.v2.core.walkthrough.adapters

import android.view.ViewGroup
import android.widget.ImageView

import com.obvizo.v2.core.data.models.settings.GBSettingsWalkthroughStep
import com.obvizo.v2.core.walkthrough.views.WalkthroughStepPolaroidView

class WalkthroughPolaroidPagerAdapter(stepsList: List<GBSettingsWalkthroughStep>) : WalkthroughBaseAdapter<WalkthroughPolaroidPagerAdapter.WalkthroughPolaroidViewHolder>(stepsList) {
    override val scaleType: ImageView.ScaleType
        get() = ImageView.ScaleType.CENTER_INSIDE

    /**
     * A fresh wrap-content params object is created on each read, one per added image view.
     */
    override val imageViewLayoutParams: ViewGroup.LayoutParams
        get() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalkthroughPolaroidViewHolder {
        val view = WalkthroughStepPolaroidView(parent.context)
        return WalkthroughPolaroidViewHolder(view)
    }

    class WalkthroughPolaroidViewHolder(view: WalkthroughStepPolaroidView) : WalkthroughBaseAdapter.WalkthroughBaseViewHolder<WalkthroughStepPolaroidView>(view)

}
