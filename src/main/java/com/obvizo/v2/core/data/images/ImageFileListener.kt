/*
 * Callbacks reporting an image file load's start, then its success or failure with a
 * GBImageResponse.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

interface ImageFileListener
{
	/**
	 * The image content is loading
	 */
	fun onImageFileLoadStarted()

	fun onImageFileLoadSuccess(response: GBImageResponse)

	fun onImageFileLoadFailed(response: GBImageResponse)
}
