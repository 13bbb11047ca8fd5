/*
 * Declares the call through which the animated image bridge passes Lottie media to the Lottie
 * module.
 */
package com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

/**
 * [ILottieInterface] defines interface for module Lottie
 */
interface ILottieInterface {
    /**
     * Returns nothing, so results reach the caller only through the weakly referenced listener;
     * cropType receives the bridge's scaleType unchanged.
     */
    fun getMediaAnimatedView(context: Context, gbSettingsLottie: GBSettingsLottie,
                             cropType: ImageView.ScaleType,
                             animatedImageListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
                             applyAutoplaySetting: Boolean)
}
