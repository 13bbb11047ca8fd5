package com.obvizo.v2.core.data.images.plugins

/**
 * Fades the image in once it is displayed.
 */
class FadeDisplayImagePlugin : AbsBaseImagePlugin() {

    override fun runPluginAfterDisplay() {
        mImageLoader?.mImageView?.get()?.let {
            it.alpha = 0f
            it.animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
        }
    }

    companion object {
        private const val FADE_DURATION_MS = 300L
    }
}
