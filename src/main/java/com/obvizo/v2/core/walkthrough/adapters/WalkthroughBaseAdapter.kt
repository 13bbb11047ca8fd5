/*
 * Shared RecyclerView adapter for walkthrough steps. Each position binds one
 * GBSettingsWalkthroughStep to a WalkthroughBaseView. Binding sets alignment, title, description,
 * fonts and insets, and starts loading the step media into the image container. Subclasses supply
 * the view type, the image scale type and the image layout params. They can add their own binding
 * through onBindViewHolderExtension, which runs last.
 */
package com.obvizo.v2.core.walkthrough.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.common.animations.AnimatedImagesManager
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.settings.GBSettingsWalkthroughStep
import com.obvizo.v2.core.walkthrough.views.WalkthroughBaseView

import java.lang.ref.WeakReference

abstract class WalkthroughBaseAdapter<ViewHolder : WalkthroughBaseAdapter.WalkthroughBaseViewHolder<*>>
    (private var stepsList: List<GBSettingsWalkthroughStep>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Read both when the media is requested and when it arrives. CENTER_INSIDE also turns on
     * adjustViewBounds for image views.
     */
    abstract val scaleType: ImageView.ScaleType
    abstract val imageViewLayoutParams: ViewGroup.LayoutParams
    /**
     * Applied on every bind, so a new value reaches views already on screen only when they are
     * bound again.
     */
    var mInsets: GBMargin = GBMargin()

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val stepSettings = stepsList[position]
        val view = viewHolder.view

        view.mViewPosition = position
        // The container gravity combines both axes with a bitwise or. Title and description below
        // take only the horizontal part, so text lines align within the block.
        view.mStepContentContainer.gravity = stepSettings.contentAlign.verticalGravity or stepSettings.contentAlign.horizontalGravity

        // The media result may come after this method returns. On success the container is cleared
        // first, so a recycled view does not keep an earlier step's image next to the new one. On
        // failure the whole image container is hidden.
        AnimatedImagesManager.getAnimatedImageView(view.context, stepSettings.media, WeakReference(
                object : AnimatedImagesManager.AnimatedImagesListener {
                    override fun onAnimatedImageRetrieveSuccess(animatedImageView: View) {
                        view.mStepImageContainer.removeAllViews()
                        if (scaleType == ImageView.ScaleType.CENTER_INSIDE && animatedImageView is ImageView) {
                            animatedImageView.adjustViewBounds = true
                        }
                        view.mStepImageContainer.addView(animatedImageView, imageViewLayoutParams)
                        view.mStepImageContainer.visibility = View.VISIBLE
                    }

                    override fun onAnimatedImageRetrieveFail() {
                        view.mStepImageContainer.visibility = View.GONE
                    }
                }), scaleType, false)

        view.mStepTitle.text = stepSettings.title
        // A null or invalid title hides the view entirely, and the description below is handled
        // the same way.
        view.mStepTitle.visibility = if (Utils.isStringValid(stepSettings.title)) View.VISIBLE else View.GONE
        view.mStepTitle.setGBSettingsFont(stepSettings.stepTitleFont)
        if(stepSettings.stepTitleFontGradient.isEnabled){
            view.mStepTitle.setGBSettingsGradient(stepSettings.stepTitleFontGradient)
        }
        view.mStepTitle.gravity = stepSettings.contentAlign.horizontalGravity

        view.mStepDescription.text = stepSettings.description
        view.mStepDescription.visibility = if (Utils.isStringValid(stepSettings.description)) View.VISIBLE else View.GONE
        view.mStepDescription.setGBSettingsFont(stepSettings.stepDescriptionFont)
        view.mStepDescription.gravity = stepSettings.contentAlign.horizontalGravity

        view.updateViewInsets(mInsets)

        // Runs after every base field and the insets are set, so an override can change or read
        // what the base binding produced.
        onBindViewHolderExtension(viewHolder, position, stepSettings)
    }

    /**
     * Does nothing by default. Subclasses override it to bind extra per-step views.
     */
    protected open fun onBindViewHolderExtension(viewHolder: ViewHolder, position: Int, stepSettings: GBSettingsWalkthroughStep) { }

    override fun getItemCount(): Int {
        return stepsList.size
    }


    open class WalkthroughBaseViewHolder<ViewType : WalkthroughBaseView>(val view: ViewType) : RecyclerView.ViewHolder(view)


}
