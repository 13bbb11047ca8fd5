package com.obvizo.v2.core.common.utils.activityresult

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.MediaUtils
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.data.languages.Languages

class GBActivityResultContracts {

    /**
     * Stateful: parseResult reads the request saved by the last createIntent, so one launch should
     * run at a time, and a later launch replaces the earlier request.
     */
    class PickOrCaptureMediaResultContract :
        ActivityResultContract<PickOrCaptureMediaRequest, Uri?>() {
        companion object {
            /**
             * Stores the last `PickOrCaptureMediaRequest` so that its capture `Uri` can be used as the result
             * when the returned intent holds no `Uri`. Shared by the instances, as the activity and its
             * contract may be recreated while the camera runs.
             */
            private var pickOrCaptureMediaRequest: PickOrCaptureMediaRequest? = null
        }

        override fun createIntent(
            context: Context,
            input: PickOrCaptureMediaRequest
        ): Intent {
            // Keep the caller's own object, not a copy, so the capture Uri set below can be read
            // back from the request the caller passed in.
            pickOrCaptureMediaRequest = input

            if (input.provideCaptureUri) {
                // This may leave captureUri null when Uri creation fails, and the launch then
                // falls back to the plain picker.
                pickOrCaptureMediaRequest?.captureUri = generateCaptureUri(input.mediaType)
            }

            val intent: Intent = createPickMediaIntent(context, input.mediaType)

            // The chooser is built only when a capture Uri exists; otherwise the bare picker
            // intent is returned below.
            pickOrCaptureMediaRequest?.captureUri?.let { captureUri ->
                val captureIntent: Intent = if (input.mediaType == VisualMediaType.PICTURE) {
                    createCapturePhotoIntent(captureUri)
                } else {
                    createCaptureVideoIntent(captureUri)
                }

                val chooserTitle = if (input.mediaType == VisualMediaType.PICTURE) {
                    Languages.getSelectOrTakePhoto()
                } else {
                    Languages.getSelectOrTakeVideo()
                }

                // The picker is the chooser's main target, and the camera intent is offered beside
                // it through EXTRA_INITIAL_INTENTS.
                return Intent.createChooser(intent, chooserTitle).apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureIntent))
                }
            }

            return intent
        }

        /**
         * Generates a capture `Uri` for media capture.
         *
         * @param visualMediaType The `VisualMediaType` for which to generate the capture `Uri`.
         * @return The generated capture `Uri` or `null` if an error occurred.
         */
        private fun generateCaptureUri(visualMediaType: VisualMediaType): Uri? {
            // Any exception is logged and turned into null, so a storage failure disables capture
            // rather than breaking the launch.
            return try {
                MediaUtils.createMediaUri(
                    if (visualMediaType == VisualMediaType.PICTURE) MediaUtils.MediaType.PICTURE else MediaUtils.MediaType.VIDEO
                )
            } catch (e: Exception) {
                GBLog.e(TAG, "Impossible to generate capture uri $e")
                null
            }
        }

        /**
         * Creates an `Intent` to pick a visual media.
         *
         * @param context The `Context` to create the intent.
         * @param mediaType The `VisualMediaType` to pick.
         * @return The created `Intent` for picking visual media.
         */
        private fun createPickMediaIntent(
            context: Context,
            mediaType: VisualMediaType
        ): Intent {
            // Only PICTURE maps to images; every other value picks videos.
            val pickMedia: PickVisualMedia.VisualMediaType =
                if (mediaType == VisualMediaType.PICTURE) {
                    PickVisualMedia.ImageOnly
                } else {
                    PickVisualMedia.VideoOnly
                }

            val builder: PickVisualMediaRequest = PickVisualMediaRequest.Builder()
                .setMediaType(pickMedia)
                .build()

            return ActivityResultContracts.PickVisualMedia()
                .createIntent(context, builder)
        }

        /**
         * Creates an `Intent` to capture a video.
         *
         * @param captureUri The `Uri` where the captured video will be saved.
         * @return The created `Intent` for capturing a video.
         */
        private fun createCaptureVideoIntent(captureUri: Uri) =
            Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(
                MediaStore.EXTRA_OUTPUT,
                captureUri
            )

        /**
         * Creates an `Intent` to capture a photo.
         *
         * @param captureUri The `Uri` where the captured photo will be saved.
         * @return The created `Intent` for capturing a photo.
         */
        private fun createCapturePhotoIntent(captureUri: Uri) =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                MediaStore.EXTRA_OUTPUT,
                captureUri
            )

        /**
         * Parses the result of the activity result contract.
         *
         * @param resultCode The result code returned by the launched activity.
         * @param intent The returned intent containing additional data.
         * @return The picked or captured media `Uri`, or `null` if no result is available.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // A result code other than RESULT_OK always yields null, even when a capture Uri
            // exists.
            var media: Uri? = null

            if (resultCode == Activity.RESULT_OK) {
                // data wins; otherwise the first ClipData Uri is used, which covers pickers that
                // return their selection only as ClipData.
                media = intent?.data ?: intent?.getClipDataUris()?.firstOrNull()

                // Camera apps writing to EXTRA_OUTPUT may return no data, so the Uri handed to the
                // camera stands in for the result.
                if (media == null) {
                    // intent have not returned any Uri then use capture Uri
                    media = pickOrCaptureMediaRequest?.captureUri
                }
            }

            return media
        }


        /** The type of visual media to pick. */
        enum class VisualMediaType {
            PICTURE, VIDEO
        }

    }

    companion object {
        /**
         * Returns a list of URIs from the given [Intent].
         *
         * This function gathers URIs from the `data` and `clipData` of the given `Intent`. If no URIs are found, an empty list is returned.
         *
         * @receiver The [Intent] to retrieve the URIs from.
         * @return A list of URIs found in the [Intent], which may be empty if no URIs are present.
         */
        internal fun Intent.getClipDataUris(): List<Uri> {
            // Use a LinkedHashSet to maintain insertion order while preventing duplicates
            val resultSet = LinkedHashSet<Uri>()
            // data goes in first, so it leads the list. For example, data A with ClipData [A, B]
            // gives [A, B].
            data?.let { data ->
                resultSet.add(data)
            }
            val clipData: ClipData? = this.clipData
            // Returns early only when there is neither data nor ClipData.
            if (clipData == null && resultSet.isEmpty()) {
                return emptyList()
            } else if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    // ClipData items without a Uri, such as plain text, are skipped.
                    val uri: Uri? = clipData.getItemAt(i).uri
                    uri?.let { resultSet.add(it) }
                }
            }
            // Copies into a new list so callers get an ordered List, not the set.
            return ArrayList<Uri>(resultSet)
        }
    }
}
