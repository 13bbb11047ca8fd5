/*
 * Sends a request for an animated image view to the Lottie module and reports failure through the
 * caller's listener in every other case.
 */
package com.obvizo.v2.gbanimatedimagemodule.module

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.gbanimatedimagemodule.module.lottie.GBLottieModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

class GBAnimatedImageModuleBridge : IAnimatedImageModuleInterface {

    override fun getAnimatedImageView(context: Context, gbSettingsMedia: GBSettingsMedia, scaleType: ImageView.ScaleType,
                                   animatedImageViewListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>, applyAutoplaySetting: Boolean) {
        // Only Lottie media has a handler here, and bridgeImplementation is reached only after the
        // module is confirmed activated.
        if (gbSettingsMedia.type == GBSettingsMedia.MediaType.LOTTIE && GBLottieModuleManager.isModuleActivated()) {
            GBLottieModuleManager.bridgeImplementation.getMediaAnimatedView(context, gbSettingsMedia.lottie, scaleType, animatedImageViewListenerRef, applyAutoplaySetting)
        } else {
            // If the weakly held listener has already been collected, get() returns null and no
            // failure is reported.
            animatedImageViewListenerRef.get()?.onImageViewFailed()
        }
    }
}
