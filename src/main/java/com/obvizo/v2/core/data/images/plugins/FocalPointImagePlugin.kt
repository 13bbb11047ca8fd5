package com.obvizo.v2.core.data.images.plugins

import android.widget.ImageView

/**
 * Frames the image on its focal point: the image fills the view and is cropped around its
 * centre, where the items' pictures keep their subject.
 */
class FocalPointImagePlugin : AbsBaseImagePlugin() {

    override fun runPluginBeforeDisplay(): Boolean {
        (mImageLoader?.mImageView?.get() as? ImageView)?.scaleType = ImageView.ScaleType.CENTER_CROP
        return true
    }
}
