package com.obvizo.v2.core.common.animations

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.modules.animatedimages.GBAnimatedImageModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

/**
 * The view of a media of the settings: an image view once its image is loaded, or the animated
 * images module's view of an animation (Lottie); it fails without that module.
 */
object AnimatedImagesManager {

    interface AnimatedImagesListener {
        fun onAnimatedImageRetrieveSuccess(animatedImageView: View)
        fun onAnimatedImageRetrieveFail()
    }

    /**
     * The caller's listener, which it hands over weakly, is held until the view is there or fails.
     */
    fun getAnimatedImageView(context: Context, media: GBSettingsMedia, listenerRef: WeakReference<AnimatedImagesListener>,
                             scaleType: ImageView.ScaleType, applyAutoplaySetting: Boolean) {
        val listener = listenerRef.get() ?: return
        if (media.type == GBSettingsMedia.MediaType.LOTTIE) {
            val module = GBAnimatedImageModuleManager.bridgeImplementation
            if (module == null) {
                listener.onAnimatedImageRetrieveFail()
                return
            }
            val moduleListener = object : IAnimatedImageModuleInterface.AnimatedImageViewListener {
                override fun onImageViewReceived(imageView: View) = listener.onAnimatedImageRetrieveSuccess(imageView)
                override fun onImageViewFailed() = listener.onAnimatedImageRetrieveFail()
            }
            // held while the module answers, as the module too takes it weakly
            synchronized(moduleListener) {
                module.getAnimatedImageView(context, media, scaleType, WeakReference(moduleListener), applyAutoplaySetting)
            }
            return
        }
        if (media.url.isEmpty()) {
            listener.onAnimatedImageRetrieveFail()
            return
        }
        val imageView = ImageView(context)
        imageView.scaleType = scaleType
        val url = if (media.url.startsWith("/")) GBApplication.getAppBaseUrl() + media.url else media.url
        GBImageLoader.init().url(url).useCache().displayInto(imageView).listener(object : ImageFileListener {
            override fun onImageFileLoadStarted() {}

            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                listener.onAnimatedImageRetrieveSuccess(imageView)
            }

            override fun onImageFileLoadFailed(response: GBImageResponse) {
                listener.onAnimatedImageRetrieveFail()
            }
        }).loadImage()
    }
}
