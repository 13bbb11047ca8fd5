/*
 * Implements ILottieInterface by asking LottieManager for a view and reporting the outcome through
 * listener callbacks instead of a return value. The listener is held weakly, so if it has been
 * collected, neither callback fires.
 */
package com.obvizo.v2.gblottiemodule.module

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces.ILottieInterface
import com.obvizo.v2.gblottiemodule.LottieManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

class GBLottieModuleBridge : ILottieInterface {
    override fun getMediaAnimatedView(
        context: Context,
        gbSettingsLottie: GBSettingsLottie,
        cropType: ImageView.ScaleType,
        animatedImageListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
        applyAutoplaySetting: Boolean
    ) {
        // The validity check here skips the LottieManager call for invalid settings. LottieManager
        // would return null for them anyway.
        val imageView : ImageView? = if(gbSettingsLottie.isValid()) LottieManager.getLottieView(context, gbSettingsLottie, applyAutoplaySetting) else null
        imageView?.scaleType = cropType

        // Exactly one callback runs: success with the view, or failure when no view was produced.
        if(imageView != null ) animatedImageListenerRef.get()?.onImageViewReceived(imageView) else animatedImageListenerRef.get()?.onImageViewFailed()
    }
}
