/*
 * Builds a configured Lottie view from a settings object. It loads the animation JSON through
 * DataManager by its file URL, then applies speed, repetition, direction, background and per-layer
 * color filters, and can start playback. Invalid settings, missing content or any exception give
 * null rather than a thrown error.
 */
package com.obvizo.v2.gblottiemodule

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.gblottiemodule.views.GBLottieAnimatedView

object LottieManager {
    fun getLottieView(context: Context, gbSettingsLottie: GBSettingsLottie, applyAutoplaySetting : Boolean): GBLottieAnimatedView? {
        if(!gbSettingsLottie.isValid()) return null

        try {
            // Null content ends with null, and the file URL is passed to setAnimationFromJson as
            // the cache key.
            val lottieJsonString = DataManager.instance().getLottieFileContent(gbSettingsLottie.fileUrl) ?: return null
            val lottieView = GBLottieAnimatedView(context)
            lottieView.setAnimationFromJson(lottieJsonString, gbSettingsLottie.fileUrl)
            lottieView.speed = gbSettingsLottie.speed
            // loop overrides count. Otherwise count is the number of extra repeats, so a count of
            // 2 plays the animation three times.
            lottieView.repeatCount = if(gbSettingsLottie.loop) LottieDrawable.INFINITE else  gbSettingsLottie.count
            lottieView.repeatMode = if(gbSettingsLottie.mode == GBSettingsLottie.LottieAnimationMode.BOUNCE) LottieDrawable.REVERSE else LottieDrawable.RESTART
            // reverseAnimationSpeed negates the speed set above, turning 1.5 into -1.5. It must
            // run after that assignment, or the assignment would replace the reversed value.
            if(gbSettingsLottie.direction == GBSettingsLottie.LottieAnimationDirection.REVERSE) lottieView.reverseAnimationSpeed()

            // A transparent setting leaves the view's default background untouched.
            if(gbSettingsLottie.backgroundColor != Color.TRANSPARENT) {
                lottieView.setBackgroundColor(gbSettingsLottie.backgroundColor)
            }

            if(gbSettingsLottie.colors.isNotEmpty()) {

                // This inner catch only logs a failure while attaching callbacks, so the view is
                // still returned without tinting.
                try {
                    // Layers are tinted by position: "layer_1" gets the first color, and so on
                    gbSettingsLottie.colors.forEachIndexed { nColorIndex, color ->
                        lottieView.addValueCallback( KeyPath("layer_"+(nColorIndex+1), "**"), LottieProperty.COLOR_FILTER) {
                            PorterDuffColorFilter(color as Int, PorterDuff.Mode.SRC_ATOP)
                        }
                    }
                } catch (ex: Exception) {
                    GBLog.e(lottieView.getTAG(), ex.message, ex)
                }
            }


            // Playback starts only when the caller allows autoplay and the settings request it.
            if(applyAutoplaySetting && gbSettingsLottie.autoplay) lottieView.playAnimation()
            return lottieView
        } catch (ex: Exception) {
            // The error is logged and execution falls through to return null.
            GBLog.e(this.getTAG(), ex.message, ex)
        }

        return null
    }
}
