/*
 * Defines the contract for the animated-image module: a caller asks for a view and later receives
 * it through a listener rather than as a return value.
 */
package com.obvizo.v2.modules.animatedimages.interfaces

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import java.lang.ref.WeakReference

interface IAnimatedImageModuleInterface {
    /**
     * Returns nothing, and the listener is held through a WeakReference, so the caller can be
     * collected before a result arrives.
     */
    fun getAnimatedImageView(context: Context, gbSettingsMedia: GBSettingsMedia, scaleType: ImageView.ScaleType, animatedImageViewListenerRef: WeakReference<AnimatedImageViewListener>, applyAutoplaySetting: Boolean)

    interface AnimatedImageViewListener {
        fun onImageViewReceived(imageView: View)
        fun onImageViewFailed()
    }
}
