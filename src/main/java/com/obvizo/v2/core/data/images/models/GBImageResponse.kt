package com.obvizo.v2.core.data.images.models

/**
 * What an image load gives its listener: the image's URL and, when it loaded, its data.
 */
class GBImageResponse(val imageUrl: String?, val imageData: GBImageData?)
