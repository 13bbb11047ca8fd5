/*
 * Holds an image URL, its nullable data and a mutable list of callbacks that take that data.
 */
package com.obvizo.v2.core.data.images.v2

import com.obvizo.v2.core.data.images.models.GBImageData

data class ImageDownloadStack(val imageUrl: String, var imageData: GBImageData? = null, val observers: ArrayList<((GBImageData?) -> Unit)> = arrayListOf())
