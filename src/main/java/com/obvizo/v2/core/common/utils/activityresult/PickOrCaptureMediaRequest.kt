package com.obvizo.v2.core.common.utils.activityresult

import android.net.Uri
import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts.PickOrCaptureMediaResultContract

/** Request to pick or capture media. */
class PickOrCaptureMediaRequest {
    /**
     * Media type that can be picked or captured.
     *
     * @see com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType
     */
    var mediaType: PickOrCaptureMediaResultContract.VisualMediaType =
        PickOrCaptureMediaResultContract.VisualMediaType.PICTURE
        /**
         * Setters are internal, so outside this module the request is read-only after build.
         */
        internal set

    /** Whether the capture `Uri` is provided. */
    var provideCaptureUri: Boolean = false
        internal set

    /** The capture [Uri] to be used for capturing media, can be null. */
    var captureUri: Uri? = null
        /**
         * Filled in by the contract's createIntent when provideCaptureUri is true. The caller
         * reads it from this same object after the launch.
         */
        internal set

    /** Builder for creating a [PickOrCaptureMediaRequest]. */
    class Builder {
        private var mediaType: PickOrCaptureMediaResultContract.VisualMediaType =
            PickOrCaptureMediaResultContract.VisualMediaType.PICTURE

        private var provideCaptureUri: Boolean = false

        /**
         * No setter writes this, so build always copies null into the request.
         */
        private var captureUri: Uri? = null

        /** Sets the MediaType that can be picked or captured. Default is __PICTURE__. */
        fun setMediaType(mediaType: PickOrCaptureMediaResultContract.VisualMediaType): Builder {
            this.mediaType = mediaType
            return this
        }

        /**
         * Sets whether to provide the capture URI. Default is __false__.
         *
         * If the android system does not return a URI while picking a file when using intent capture and pick
         * (when capture URI is provided), the contract will automatically fallback to using the capture URI as the file URI.
         *
         * If set to __true__, the contract will create a media URI where the captured file can be stored
         * by the camera app. The created capture URI can then be read from [PickOrCaptureMediaRequest.captureUri].
         */
        fun setProvideCaptureUri(provideCaptureUri: Boolean): Builder {
            this.provideCaptureUri = provideCaptureUri
            return this
        }

        /** Builds a [PickOrCaptureMediaRequest] instance. */
        fun build(): PickOrCaptureMediaRequest {
            // A fresh instance per build keeps a capture Uri written by one launch out of other
            // requests.
            val request = PickOrCaptureMediaRequest()
            request.mediaType = mediaType
            request.captureUri = captureUri
            request.provideCaptureUri = provideCaptureUri

            return request
        }
    }
}
