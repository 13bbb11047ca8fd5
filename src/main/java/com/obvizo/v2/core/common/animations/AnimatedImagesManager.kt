package com.obvizo.v2.core.common.animations

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import java.lang.ref.WeakReference

/**
 * The view of a media of the settings: an image view once its image is loaded. An animation
 * (Lottie) needs the animated images module, which this app doesn't hold: it fails.
 */
object AnimatedImagesManager {

    interface AnimatedImagesListener {
        fun onAnimatedImageRetrieveSuccess(animatedImageView: View)
        fun onAnimatedImageRetrieveFail()
    }

    fun getAnimatedImageView(context: Context, media: GBSettingsMedia, listenerRef: WeakReference<AnimatedImagesListener>,
                             scaleType: ImageView.ScaleType, applyAutoplaySetting: Boolean) {
        if (media.type != GBSettingsMedia.MediaType.IMAGE || media.url.isEmpty()) {
            listenerRef.get()?.onAnimatedImageRetrieveFail()
            return
        }
        val imageView = ImageView(context)
        imageView.scaleType = scaleType
        val url = if (media.url.startsWith("/")) GBApplication.getAppBaseUrl() + media.url else media.url
        GBImageLoader.init().url(url).useCache().displayInto(imageView).listener(object : ImageFileListener {
            override fun onImageFileLoadStarted() {}

            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                listenerRef.get()?.onAnimatedImageRetrieveSuccess(imageView)
            }

            override fun onImageFileLoadFailed(response: GBImageResponse) {
                listenerRef.get()?.onAnimatedImageRetrieveFail()
            }
        }).loadImage()
    }
}
