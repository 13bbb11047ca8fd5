package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * This class is used for asking permissions. Ask them in the correct listener and check all your permissions before.
 */
public class PermissionsUtils {
    private static final String TAG = "PermissionsUtils";

    /**
     * This interface is used to get permission result.
     */
    public interface PermissionResultCallback {
        void onPermissionResult(boolean isPermissionGranted);
    }

    /**
     * Check if a permission is accepted
     * @param permissionToCheck Permission to check
     * @return <code>True</code> if is is granted, <code>False</code> if it is not
     */
    public static boolean isPermissionGranted(String permissionToCheck) {
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permissionToCheck) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check the camera permission
     *
     * @return <code>True</code> if is is granted, <code>False</code> if it is not
     */
    public static boolean isCameraPermissionGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Request the camera permission
     *
     * @param fragment {@link Fragment} for the permission request
     */
    public static void requestCameraPermissionFromFragment(Fragment fragment) {
        // Request code 0 is the one the fragment's onRequestPermissionsResult receives. The
        // activity variant below uses the same code.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
    }

    /**
     * Request the camera permission
     *
     * @param activity {@link Activity} for the permission request
     */
    public static void requestCameraPermissionFromActivity(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA}, 0);
    }

    /**
     * Request the push notifications permission
     *
     * @param activity {@link Activity} for the permission request
     */
    public static void requestNotificationsPermissionFromActivity(Activity activity) {
        // The result for the notifications request is delivered with request code 7.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, 7);
    }

    /**
     * Check the storage permission for media. From API 29 it is always considered granted,
     * before that the WRITE_EXTERNAL_STORAGE permission is checked.
     * @return <code>True</code> if is is granted, <code>False</code> if it is not
     */
    public static boolean isStoragePermissionForMediaGranted() {
        // From API 29 this returns true without consulting WRITE_EXTERNAL_STORAGE at all.
        if (Utils.has_API29()) return true;
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Request the storage permission
     *
     * @param activity {@link Activity} for the permission request
     */
    public static void requestStoragePermissionFromActivity(Activity activity) {
        // From API 29 nothing is requested, so no result callback arrives. This matches
        // isStoragePermissionForMediaGranted returning true there.
        if (Utils.has_API29()) return;
        // Only a permission declared in the manifest is requested. If it is not declared, the call
        // does nothing and no result callback follows.
        if (isPermissionDeclaredInManifest(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Request the storage permission
     *
     * @param fragment {@link Fragment} for the permission request
     */
    public static void requestStoragePermissionFromFragment(Fragment fragment) {
        if (Utils.has_API29()) return;
        if (isPermissionDeclaredInManifest(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Show a Toast message to inform the user that the storage permission must be granted
     */
    public static void showToastForStoragePermission() {
        Toast.makeText(GBApplication.getAppContext(), Languages.getStoragePermissionMustBeGranted(), Toast.LENGTH_LONG).show();
    }

    /**
     * Show a Toast message to inform the user that the camera permission must be granted
     */
    public static void showToastForCameraPermission() {
        Toast.makeText(GBApplication.getAppContext(), Languages.getCameraPermissionMustBeGranted(), Toast.LENGTH_LONG).show();
    }

    public interface CameraPermissionSettingsPopupListener {
        void onSettingsRedirectionClicked();
        void onCancel();
    }

    /**
     * Check if the background media playback ready or not
     *
     * @return <code>True</code> if is is granted, <code>False</code> if it is not
     */
    public static boolean isBackgroundPlaybackPermissionGranted() {
        // The newest API level is checked first because a device on API 34 also passes the API 28
        // check. Below API 28 no permission is needed, so the method returns true.
        if (Utils.has_API34()) {
            return isPermissionGranted(Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK);
        } else if (Utils.hasPie_API28()) {
            return isPermissionGranted(Manifest.permission.FOREGROUND_SERVICE);
        }
        return true;
    }

    /**
     * Check the camera permission when it is declared in the Manifest
     *
     * @return <code>True</code> if it is granted or not declared, <code>False</code> otherwise
     */
    public static boolean isCameraPermissionForCaptureMediaGranted() {
        // An undeclared CAMERA permission counts as granted, so callers are not blocked by a
        // permission the app never requests.
        if (isPermissionDeclaredInManifest(Manifest.permission.CAMERA)) {
            return isCameraPermissionGranted();
        }
        return true;
    }

    /**
     * Check if the user has to be redirected to the settings to grant the camera permission
     *
     * @param activity {@link Activity}
     * @return <code>True</code> if no rationale should be shown for the camera permission
     */
    public static boolean shouldRedirectUserToSettingsForCamera(@NonNull Activity activity) {
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial. This method returns true in both cases, so it only means "go to
        // settings" after a denial.
        return !activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
    }

    /**
     * Show a popup redirecting to the settings if the user has to go there to change the permission
     *
     * @return <code>True</code> if the popup was shown, <code>False</code> if it was not
     */
    public static boolean showPermissionCameraOnSettingsPopupIfNeeded(Context context, @NonNull CameraPermissionSettingsPopupListener listener) {
        // Both the rationale check and the dialog need an Activity. For any other context this
        // returns false and the listener is never called.
        if (!(context instanceof Activity)
                || shouldRedirectUserToSettingsForCamera((Activity) context) == false) {
            return false;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(Languages.getCameraPermissionPopupDescription());
            // dialog.cancel() fires the cancel listener, so listener.onCancel runs for this button
            // as well as for back press and outside taps.
            builder.setNegativeButton(Languages.getCancel(), (dialog, which) -> dialog.cancel());
            builder.setPositiveButton(Languages.getUpdateSettings(), (dialog, which) -> {
                // dismiss() rather than cancel() keeps onCancel from firing when the user chooses
                // the settings.
                dialog.dismiss();
                listener.onSettingsRedirectionClicked();
                IntentUtils.openAppSettingsSystem(context);
            });
            builder.setOnCancelListener(dialog -> {
                listener.onCancel();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Check if the media storage needed is accepted or it is possible to ask
     * WRITE_EXTERNAL_STORAGE permission to the user depending the manifest and API level
     *
     * @return <code>True</code> if it is granted or can be requested, <code>False</code> if it is not
     */
    public static boolean isStoragePermissionPossible() {
        // On API 29 and above this is always true. Below that it is true when the permission is
        // granted or, failing that, when it is declared and so can still be requested.
        return isStoragePermissionForMediaGranted() || isPermissionDeclaredInManifest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Check if the permission is declared in the Manifest
     *
     * @param permissionToSearchForInManifest Permission to check in manifest
     * @return <code>True</code> if it is declared, <code>False</code> if it is not
     */
    public static boolean isPermissionDeclaredInManifest(@NonNull String permissionToSearchForInManifest) {
        try {
            // GET_PERMISSIONS is required for requestedPermissions to be filled in.
            PackageInfo packageInfo = GBApplication.getApplication().getPackageManager().getPackageInfo(GBApplication.getApplicationPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            // requestedPermissions is null when the manifest declares no permissions.
            if (permissions != null) {
                for (String permission : permissions) {
                    if (permission.contentEquals(permissionToSearchForInManifest)) return true;
                }
            }
        } catch (Exception e) {
            // Any lookup failure is logged and treated as "not declared".
            GBLog.e(TAG, "Impossible to search for permissions in manifest", e);
        }
        return false;
    }
}
