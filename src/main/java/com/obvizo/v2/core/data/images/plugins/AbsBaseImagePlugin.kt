package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * A base class for the plugins which perform custom actions during the image loading process
 * of <code>GBImageLoader</code>
 */
abstract class AbsBaseImagePlugin {

    var mImageLoader: GBImageLoader? = null

    /**
     * Must run before any hook; until then mImageLoader is null and subclasses' null-safe calls do
     * nothing.
     */
    fun initPlugin(gbimageLoader: GBImageLoader) {
        mImageLoader = gbimageLoader
    }

    open fun runPluginBeforeHTTPRequest() {

    }

    open fun runPluginBeforeDisplay(): Boolean {
        return true
    }

    open fun runPluginAfterDisplay() {

    }
}
