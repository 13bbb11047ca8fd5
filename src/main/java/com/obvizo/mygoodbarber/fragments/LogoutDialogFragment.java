/*
 * Shows a small frameless dialog near the top-left of the screen with the signed-in user's name,
 * login, app revision and avatar, and logs the user out from its button. onCreateView reads a
 * LoginInfo from the "loginInfo" argument and fills the views. It either draws the avatar from a
 * disk image cache keyed by the photo hash or starts DownloadUserIconTask, which hands the bitmap
 * back through setUserIcon. The logout button starts UnregisterUserToken, and its onComplete
 * callback clears cached icons, notifies LogoutEventListener, opens LoginActivity and finishes the
 * current activity. The logo field is set only when onCreateView ran with non-null login info, and
 * drawUserIcon and setUserIcon depend on that.
 */
package com.obvizo.mygoodbarber.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.asynctasks.DownloadUserIconTask;
import com.obvizo.mygoodbarber.asynctasks.UnregisterUserToken;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.utils.DiskLruCacheUtils;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RoundedImageViewV2;

import java.io.File;
import java.io.IOException;

public class LogoutDialogFragment extends DialogFragment implements UnregisterUserToken.Callback {
    /**
     * Built from DialogFragment rather than this class, so lines logged under TAG carry the name
     * "DialogFragment".
     */
    private static final String TAG = DialogFragment.class.getSimpleName();

    RoundedImageViewV2 logo;
    Button logoutButton;
    private DiskLruImageCache cache;

    LoginInfo loginInfo;
    Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        resources = getResources();
        // Avatar cache in the directory named by R.string.user_icon_dir, capped at 4194304 bytes
        // (4 × 1024 × 1024, 4 MiB), storing JPEG at quality 100.
        cache = new DiskLruImageCache(getActivity(),
                getString(R.string.user_icon_dir), 4194304, Bitmap.CompressFormat.JPEG, 100);
        GBLog.d(this.getClass().getName(), "onCreateView");
        View rootView = inflater.inflate(R.layout.mygb_logout_dialog, container);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments;
        // if "loginInfo" is absent the inflated layout is returned unfilled and logo stays null.
        loginInfo = getArguments().getParcelable("loginInfo");
        if (loginInfo != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.logout_dialog_fullname);
            textView.setText(loginInfo.getFullname());
            textView = (TextView) rootView.findViewById(R.id.logout_dialog_username);
            textView.setText(loginInfo.getLogin());
            logo = (RoundedImageViewV2) rootView.findViewById(R.id.logout_user_icon);
            logo.setImageRadius(0.1f);
            logoutButton = (Button) rootView.findViewById(R.id.logout_button);
            logoutButton.setClickable(true);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GBLog.d(this.getClass().getName(), "clicked");
                    UiUtils.alphaDimHi(view);
                    // Unregistering runs on the shared thread pool with the user id as a String;
                    // this fragment is the callback, so onComplete carries out the rest of the
                    // logout.
                    new UnregisterUserToken(LogoutDialogFragment.this, LogoutDialogFragment.this.getActivity(), String.valueOf(loginInfo.getUserId())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            logoutButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN dims the button and ACTION_UP restores it; returning false
                    // leaves the event unconsumed so the click listener still fires.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            UiUtils.alphaDimLow(v);
                            break;
                        case MotionEvent.ACTION_UP:
                            UiUtils.alphaDimHi(v);
                            break;
                    }
                    return false;
                }
            });
            try {
                TextView revisionText = (TextView) rootView.findViewById(R.id.logout_dialog_revision);
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String versionName = pInfo.versionName;
                // The revision is the last dot-separated piece of versionName, e.g. "3.1.42" gives
                // "42", which replaces "[NUMBER]" in the string; any exception here is only logged
                // and the text is not made visible.
                String[] versionNamePieces = versionName.split("\\.");
                String revisionNumber = versionNamePieces[versionNamePieces.length - 1];
                revisionText.setText(getResources().getText(R.string.revision_number).toString().replace("[NUMBER]", revisionNumber));
                revisionText.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                GBLog.e(TAG, "Impossible to display Revision Number");
            }

            final String photoHash = loginInfo.getPhotoHash();

            // An empty photo hash means the user has no photo: stale icon files are removed and
            // the default avatar is drawn.
            if (!photoHash.equals("")) {
                final Bitmap bitmap = cache.getBitmap(photoHash);

                // On a cache miss, old icon files are removed before downloading, so the directory
                // does not keep an earlier user's icon; setUserIcon later stores the new one under
                // this hash.
                if (bitmap == null) {
                    deleteIconFromCache();
                    new DownloadUserIconTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginInfo.getPhoto());
                    GBLog.d(this.getClass().getName(), loginInfo.getPhoto());
                } else {
                    GBLog.d("icon from cache", "ok");
                    drawUserIcon(bitmap);
                }
            } else {
                deleteIconFromCache();
                drawUserIcon(null);
            }
        }

        return rootView;
    }

    /**
     * Deletes every file in the icon cache directory except the one named "journal"; if the
     * directory listing is null, nothing is deleted.
     */
    private void deleteIconFromCache() {
        final File[] files = DiskLruCacheUtils.getFilesFromDir(cache.getDiskCacheDir(getActivity(), getString(R.string.user_icon_dir)));

        if (files != null) {
            for (final File file : files) {
                if (!file.getName().contentEquals("journal")) {
                    file.delete();
                    GBLog.d("deleted icon", file.getName());
                }
            }
        }
    }

    /**
     * Without an attached activity there is no cache directory to reach, so it logs and returns.
     * Otherwise it deletes user_icon.png from the app cache dir and, when the host is
     * WebzineGridActivity, clears the cache that activity exposes.
     */
    private void clearCache() {
        if (getActivity() == null) {
            GBLog.e(LogoutDialogFragment.class.getSimpleName(), "error on clearing cache");
            return;
        }

        if (getActivity().getCacheDir() != null) {
            UiUtils.deleteIconBitmapFromDisk(getActivity().getCacheDir().toString(), "user_icon.png");
        }

        if (getActivity() instanceof WebzineGridActivity) {
            // The host is cast to DiskLruImageCache.Cacheable to obtain its cache; an IOException
            // from clearing is swallowed so logout proceeds.
            DiskLruImageCache cache = ((DiskLruImageCache.Cacheable) getActivity()).getCache();

            try {
                cache.clearCache();
            } catch (IOException io) {
                // ignored
            }
        }
    }


    private void callBackTransition() {
        UiUtils.backTransition(getActivity());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Callback for the downloaded icon: null bitmaps and detached fragments are ignored; otherwise
     * the bitmap is stored under the current photo hash so the next opening finds it in the cache,
     * then it is drawn.
     */
    public void setUserIcon(Bitmap userIcon) {
        if (userIcon != null && !isDetached()) {
            cache.put(loginInfo.getPhotoHash(), userIcon);
            drawUserIcon(userIcon);
        }
    }

    /**
     * A null bitmap shows the default user drawable instead of leaving the image empty.
     */
    public void drawUserIcon(Bitmap bitmap) {

        if (bitmap != null) {
            logo.setImageDrawable(new BitmapDrawable(resources, bitmap));
        } else {
            logo.setImageResource(R.drawable.mygb_default_user);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is anchored at the top-left and offset 12dp right and 56dp down, with no
        // dimming, a transparent background, and dismissal on an outside touch; Gravity.TOP +
        // Gravity.LEFT equals their bitwise OR because the flag bits do not overlap.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.TOP + Gravity.LEFT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = UiUtils.dpToPixels(56, getActivity());
        params.x = UiUtils.dpToPixels(12, getActivity());
        dialog.getWindow().setAttributes(params);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LogoutDialogTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onComplete() {
        clearCache();
        LogoutEventListener.getInstance().logout();
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("cleanup", true));
            getActivity().finish();
        }
        callBackTransition();
    }
}
