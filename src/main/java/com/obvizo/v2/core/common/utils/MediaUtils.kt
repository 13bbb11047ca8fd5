/*
 * Creates target URIs for a new photo or video capture and shows a three-button dialog asking
 * whether media should come from the gallery or the camera. createMediaUri either inserts an empty
 * MediaStore row or creates an empty file in the app's external files directory, shared through
 * FileProvider. Both paths name the item with generateFileName. The dialog only reports the choice
 * back through MediaGetterListener and opens neither source itself.
 */
package com.obvizo.v2.core.common.utils

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MediaUtils {

    enum class MediaType {
        PICTURE,
        VIDEO
    }

    enum class MediaGetterType {
        GALLERY,
        CAMERA
    }

    // region temp uri creation

    fun createMediaUri(mediaType: MediaType): Uri? {
        // Uses the MediaStore when Utils.has_API29() or the storage permission check passes, and
        // FileProvider otherwise; only the MediaStore path can return null, when its insert fails.
        val uri: Uri?
        if (Utils.has_API29() || PermissionsUtils.isStoragePermissionForMediaGranted()) {
            uri = when (mediaType) {
                MediaType.PICTURE -> createPictureUriOnMediaStore()
                else -> createVideoUriOnMediaStore()
            }
        } else {
            uri = when (mediaType) {
                MediaType.PICTURE -> createPictureUriFromExternalFilesDir()
                else -> createVideoUriFromExternalFilesDir()
            }
        }
        return uri
    }

    private fun createPictureUriFromExternalFilesDir(): Uri {
        // Create an image file in the app's external pictures directory
        val storageDir = File(
            GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .toString()
        )
        // mkdir creates only the last directory level and returns false if it already exists;
        // without it, createNewFile below would throw IOException.
        storageDir.mkdir()
        val image = File(storageDir, generateFileName() + ".jpg")
        // If an earlier capture in the same second already used this name, this returns false and
        // keeps the existing file, so both callers get the same file.
        image.createNewFile()
        // getUriForFile throws IllegalArgumentException unless a provider with the package name
        // plus ".provider" authority is declared and its configured paths cover this directory.
        return FileProvider.getUriForFile(
            GBApplication.getAppContext(),
            GBApplication.getApplicationPackageName() + ".provider", image
        )
    }

    private fun createVideoUriFromExternalFilesDir(): Uri {
        // Create a video file in the app's external movies directory
        val storageDir = File(
            GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                .toString()
        )
        storageDir.mkdir()
        val image = File(storageDir, generateFileName() + ".mp4")
        image.createNewFile()
        return FileProvider.getUriForFile(
            GBApplication.getAppContext(),
            GBApplication.getApplicationPackageName() + ".provider", image
        )
    }

    private fun createPictureUriOnMediaStore(): Uri? {
        // Create an image file name
        val timeStamp = generateFileName()
        val picture = ContentValues()
        // Only the title and description are set; the resolver returns the new row's content URI,
        // or null if the insert fails.
        picture.put(MediaStore.Images.Media.TITLE, "$timeStamp.jpg")
        picture.put(MediaStore.Images.Media.DESCRIPTION, timeStamp)
        return GBApplication.getAppContext().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            picture
        )
    }

    private fun createVideoUriOnMediaStore(): Uri? {
        // Create a video file name
        val timeStamp = generateFileName()
        val movie = ContentValues()
        movie.put(MediaStore.Video.Media.TITLE, "$timeStamp.mp4")
        movie.put(MediaStore.Video.Media.DESCRIPTION, timeStamp)
        return GBApplication.getAppContext().contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            movie
        )
    }

    /**
     * Produces a timestamp to the second in yyyyMMdd_HHmmss form; Locale.US keeps the digits ASCII
     * whatever the device locale.
     */
    private fun generateFileName() =
        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    // endregion

    /*******************************************************************************************
     * Media Getter Choice Popup
     *******************************************************************************************/

    interface MediaGetterListener {
        // Called with GALLERY or CAMERA after a button tap; such a tap dismisses the dialog
        // without cancelling it, so onMediaGetterDismissed is not called as well.
        fun onMediaGetterSelected(mediaGetterType: MediaGetterType)
        fun onMediaGetterDismissed()
    }

    fun showMediaTypeChoicePopup(
        context: Context,
        type: MediaType,
        listener: MediaGetterListener
    ) {
        val messageId = Languages.getUsePhotoInstructions()
        AlertDialog.Builder(context)
            .setMessage(messageId)
            .setPositiveButton(Languages.getMediaSelectGallery()) { dialog, which ->
                listener.onMediaGetterSelected(MediaGetterType.GALLERY)
            }
            .setNegativeButton(Languages.getMediaSelectCamera()) { dialog, which ->
                listener.onMediaGetterSelected(MediaGetterType.CAMERA)
            }
            .setNeutralButton(Languages.getCancel()) { dialog, _ ->
                dialog.cancel()
            }
            .setOnCancelListener {
                // Runs for the Cancel button, which cancels explicitly, and for a back press or
                // outside touch on the cancelable dialog.
                listener.onMediaGetterDismissed()
            }
            .create()
            .show()
    }

}
