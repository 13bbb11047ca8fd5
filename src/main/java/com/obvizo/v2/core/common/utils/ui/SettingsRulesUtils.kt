/*
 * Builds a thumbnail bitmap from a settings background. It tries a stored image first, then a
 * gradient, then a flat color, and uses a fixed color when no background is given.
 */
package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.drawable.toBitmap
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground

object SettingsRulesUtils {
    fun generateDefaultThumb(thumbBackground: GBSettingsBackground?): Bitmap? {
        thumbBackground?.let {
            val settingsBitmap = it.image?.let { image ->
                DataManager.instance().getSettingsBitmap(image.imageUrl)
            }
            // A missing image or a null bitmap from DataManager falls through to the gradient and
            // color steps.
            if (settingsBitmap != null)
                return settingsBitmap

            if (it.gradient.isEnabled) {
                val gradientDrawable =
                    UiUtils.generateGradientBackground(it.gradient)
                // Renders the gradient drawable into a 2 by 2 pixel bitmap.
                return gradientDrawable.toBitmap(2, 2)
            }

            return UiUtils.generateColorBitmap(it.color)

        } ?: run {
            // A null background yields a bitmap of one fixed color.
            return UiUtils.generateColorBitmap(Color.parseColor("#f1f1f1"))

        }
    }
}
