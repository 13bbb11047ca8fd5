package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.core.data.content.ItemsDiskCache
import java.io.File

class SubscriptionItemsDiskCache(private val cacheFolder: String, private val subscriptionId: String) : ItemsDiskCache(cacheFolder) {

    init {
        // The cache of each subscription lives in its own sub folder
        val subscriptionDir = File(rootDir, subscriptionId)
        // The mkdir result is ignored, so an existing folder is reused.
        subscriptionDir.mkdir()
        // Redirects the base cache so all reads and writes go under the subscription folder.
        rootDir = subscriptionDir
    }

    fun getSubscriptionDir(): File = rootDir
}
