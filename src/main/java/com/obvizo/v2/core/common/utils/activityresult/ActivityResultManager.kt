/*
 * Keeps activity-result launchers for each registered AppCompatActivity and lets callers start
 * picks, captures, permission requests and plain activity launches without registering anything
 * themselves. registerForActivityResult creates eight launchers at once, and each result lambda
 * forwards to a nullable callback field of its kind. Each launch function first stores the
 * caller's callback in that field, then launches through the newest registered entry. Registration
 * must happen before the activity is started, as AndroidX requires, and unRegisterActivity drops
 * the entry again.
 */
package com.obvizo.v2.core.common.utils.activityresult

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.Utils

object ActivityResultManager {

    /**
     * Used as a stack: launches always go through the last entry, so with activity B registered
     * after A, B's launchers are used until B's entry is removed and A's becomes last again.
     */
    private val launchersList = ArrayList<Launchers>()

    /**
     * Shared by every activity and holding one pending callback per kind, so a second launch of
     * the same kind before the first result arrives replaces the first callback. These fields stay
     * null until the first launch of their kind, and a result with a null callback is dropped.
     */
    private var mediaUriCallback: ((Uri?) -> Unit)? = null
    private var multipleContentCallback: ((List<Uri>) -> Unit)? = null
    private var cameraPictureCallback: ((Boolean) -> Unit)? = null
    private var cameraVideoCallback: ((Bitmap?) -> Unit)? = null
    private var permissionRequestCallback: ((Boolean) -> Unit)? = null
    private var multiplePermissionRequestCallback: ((Map<String, Boolean>) -> Unit)? = null
    private var pickOrCaptureMediaRequestCallback: ((Uri?) -> Unit)? = null
    private var simpleActivityResultLauncherRequestCallback: ((ActivityResult) -> Unit)? = null

    /**
     * Registers the result launchers of the given activity; only [AppCompatActivity] is supported
     */
    fun registerForActivityResult(activity: Activity) {

        // Any other Activity subclass is skipped without error, so later launches keep using the
        // previously registered entry, or do nothing if there is none.
        if (activity is AppCompatActivity) {
            // The lambda reads the callback field when the result arrives, not at registration, so
            // it reaches whichever callback was set by the latest launch.
            val mediaResultLauncher = activity.registerForActivityResult(
                ActivityResultContracts.PickVisualMedia()
            ) { uri ->
                mediaUriCallback?.invoke(uri)
            }

            val multipleContentResultLauncher = activity.registerForActivityResult(
                ActivityResultContracts.GetMultipleContents()
            ) { contentUris: List<Uri> ->
                multipleContentCallback?.invoke(contentUris)
            }

            val cameraPictureResultLauncher = activity.registerForActivityResult(
                ActivityResultContracts.TakePicture()
            ) { result: Boolean ->
                cameraPictureCallback?.invoke(result)
            }

            // This contract returns a possibly null Bitmap rather than a success flag, which is
            // why its callback type differs from the picture one.
            val cameraVideoResultLauncher = activity.registerForActivityResult(
                ActivityResultContracts.TakeVideo()
            ) { result: Bitmap? ->
                cameraVideoCallback?.invoke(result)
            }

            val permissionResultLauncher = activity.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { result: Boolean ->
                permissionRequestCallback?.invoke(result)
            }

            val multiplePermissionResultLauncher = activity.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result: Map<String, Boolean> ->
                multiplePermissionRequestCallback?.invoke(result)
            }

            val pickOrCaptureMediaResultLauncher =
                activity.registerForActivityResult(GBActivityResultContracts.PickOrCaptureMediaResultContract()) { result ->
                    pickOrCaptureMediaRequestCallback?.invoke(result)
                }

            val simpleActivityResultLauncher =
                activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    simpleActivityResultLauncherRequestCallback?.invoke(result)
                }

            // The activity's hashCode is kept as the lookup key that unRegisterActivity matches
            // against.
            Launchers(
                mediaResultLauncher = mediaResultLauncher,
                multipleContentResultLauncher = multipleContentResultLauncher,
                cameraPictureResultLauncher = cameraPictureResultLauncher,
                cameraVideoResultLauncher = cameraVideoResultLauncher,
                permissionResultLauncher = permissionResultLauncher,
                multiplePermissionResultLauncher = multiplePermissionResultLauncher,
                pickOrCaptureMediaResultLauncher = pickOrCaptureMediaResultLauncher,
                simpleActivityResultLauncher = simpleActivityResultLauncher,
                id = activity.hashCode(),
            ).also {
                launchersList.add(it)
            }
        }
    }


    /**
     * Removes the result launchers registered for the given activity
     */
    fun unRegisterActivity(activity: Activity) {
        if (activity is AppCompatActivity) {
            // Only the first entry with a matching hashCode is removed, so an activity registered
            // twice leaves one entry behind. Callback fields are not cleared here.
            val launcher = launchersList.firstOrNull { it.id == activity.hashCode() }

            launcher?.let { launchersList.remove(it) }
        }


    }

    /**
     * Should be called when you need to pick a single image or video as Uri
     */
    fun launchGetMediaFromGallery(mediaType: String = "image/*", callback: (Uri?) -> Unit) {
        val visualMediaType = when (mediaType) {
            "video/*" -> ActivityResultContracts.PickVisualMedia.VideoOnly
            else -> ActivityResultContracts.PickVisualMedia.ImageOnly
        }

        // If no launcher is registered, the callback is still stored but is never invoked, because
        // the launch below is skipped.
        mediaUriCallback = callback
        launchersList.getLast()?.mediaResultLauncher?.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(visualMediaType)
                .build()
        )
    }

    /**
     * Should be called when you need to get a list of data as Uri
     */
    fun launchGetMultipleContentFromGallery(callback: (List<Uri>) -> Unit) {
        multipleContentCallback = callback
        launchersList.getLast()?.multipleContentResultLauncher?.launch("*/*")
    }

    fun launchTakePicture(uri: Uri?, callback: (Boolean) -> Unit) {
        cameraPictureCallback = callback
        // The given uri is where the camera app writes the picture; the Boolean result says
        // whether it was saved there.
        launchersList.getLast()?.cameraPictureResultLauncher?.launch(uri)
    }

    fun launchTakeVideo(uri: Uri?, callback: (Bitmap?) -> Unit) {
        cameraVideoCallback = callback
        launchersList.getLast()?.cameraVideoResultLauncher?.launch(uri)
    }

    /**
     * Should be called when you need to get a permission from the user
     */
    fun launchRequestPermission(permission: String, callback: (Boolean) -> Unit) {
        permissionRequestCallback = callback
        launchersList.getLast()?.permissionResultLauncher?.launch(permission)
    }

    /**
     * Should be called when you need to get a list of permissions from the user
     */
    fun launchRequestMultiplePermission(
        permissions: Array<String>,
        callback: (Map<String, Boolean>) -> Unit
    ) {
        multiplePermissionRequestCallback = callback
        launchersList.getLast()?.multiplePermissionResultLauncher?.launch(permissions)
    }

    fun launchRequestStoragePermission(successCallback: ((Boolean) -> Unit)) {
        // Runs only when Utils.has_API29() is false and the permission is declared in the
        // manifest; in every other case successCallback is not invoked.
        if (!Utils.has_API29()) {
            if (PermissionsUtils.isPermissionDeclaredInManifest(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                launchRequestMultiplePermission(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // Success means no entry was denied: {WRITE_EXTERNAL_STORAGE=false} gives
                    // false, and an empty result map gives true.
                    val success = it.containsValue(false).not()
                    successCallback(success)
                }
            }
        }
    }

    /**
     * Should be called when you need to pick a media from user
     */
    fun launchPickOrCaptureMedia(
        pickOrCaptureMediaRequest: PickOrCaptureMediaRequest,
        callback: (Uri?) -> Unit
    ) {
        // Follows the same store-then-launch order as the other launchers, so the callback is in
        // place before any result can arrive.
        pickOrCaptureMediaRequestCallback = callback
        launchersList.getLast()
            ?.pickOrCaptureMediaResultLauncher
            ?.launch(pickOrCaptureMediaRequest)
    }

    /**
     * Should be called when you need to simply launch an activity to have a result
     */
    fun launchActivityForResult(intent: Intent, callback: (ActivityResult) -> Unit) {
        // The callback receives the whole ActivityResult, so the caller checks the result code and
        // reads the data Intent itself.
        simpleActivityResultLauncherRequestCallback = callback
        launchersList.getLast()?.simpleActivityResultLauncher?.launch(intent)
    }

    /**
     * Returns null on an empty list instead of throwing as List.last() does, which is why every
     * launch function silently does nothing before any registration.
     */
    fun <T> List<T>.getLast(): T? {
        return if (this.isEmpty()) {
            null
        } else {
            this[this.lastIndex]
        }
    }

    /**
     * Holds one activity's launchers; registerForActivityResult fills every field with a non-null
     * value, although most are declared nullable.
     */
    private data class Launchers(
        val mediaResultLauncher: ActivityResultLauncher<PickVisualMediaRequest>?,
        val multipleContentResultLauncher: ActivityResultLauncher<String>,
        val cameraPictureResultLauncher: ActivityResultLauncher<Uri>?,
        val cameraVideoResultLauncher: ActivityResultLauncher<Uri>?,
        val permissionResultLauncher: ActivityResultLauncher<String>?,
        val multiplePermissionResultLauncher: ActivityResultLauncher<Array<String>>?,
        val pickOrCaptureMediaResultLauncher: ActivityResultLauncher<PickOrCaptureMediaRequest>?,
        val simpleActivityResultLauncher: ActivityResultLauncher<Intent>,

        val id: Int,
    )
}
